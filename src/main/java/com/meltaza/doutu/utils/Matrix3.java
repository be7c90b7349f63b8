/*
 * A 3×3 float matrix kept row-major in nine values, the same layout android.graphics.Matrix uses
 * in getValues and setValues, so values pass straight between the two. Values come in through the
 * constructor or setValues and go out as copies; multiply changes this matrix in place, while
 * inverseMatrix returns a new one.
 */
package com.meltaza.doutu.utils;

/**
 * 一个简单的矩阵
 */
public class Matrix3 {

    private float[] data = new float[9];// data[] 数组 保存矩阵中的值


    public Matrix3() {
    }

    public Matrix3(float[] values) {
        this();
        this.setValues(values);
    }

    /**
     * Copies values.length entries: fewer than nine leave the remaining entries unchanged, and
     * more than nine throw ArrayIndexOutOfBoundsException.
     */
    public void setValues(float[] values) {
        int len = values.length;
        for (int i = 0; i < len; i++) {
            data[i] = values[i];
        }
    }

    public float[] getValues() {
        float[] tmp = new float[9];
        System.arraycopy(data, 0, tmp, 0, 9);
        return tmp;
    }

    public Matrix3 copy() {
        return new Matrix3(getValues());
    }

    /**
     * Sets this to this × matrix3, with the argument on the right; both are copied first so that
     * results written into data do not feed later terms, even when matrix3 is this.
     */
    public void multiply(Matrix3 matrix3) {
        float[] mm = copy().getValues();
        float[] nn = matrix3.copy().getValues();

        data[0] = mm[0] * nn[0] + mm[1] * nn[3] + mm[2] * nn[6];
        data[1] = mm[0] * nn[1] + mm[1] * nn[4] + mm[2] * nn[7];
        data[2] = mm[0] * nn[2] + mm[1] * nn[5] + mm[2] * nn[8];
        data[3] = mm[3] * nn[0] + mm[4] * nn[3] + mm[5] * nn[6];
        data[4] = mm[3] * nn[1] + mm[4] * nn[4] + mm[5] * nn[7];
        data[5] = mm[3] * nn[2] + mm[4] * nn[5] + mm[5] * nn[8];
        data[6] = mm[6] * nn[0] + mm[7] * nn[3] + mm[8] * nn[6];
        data[7] = mm[6] * nn[1] + mm[7] * nn[4] + mm[8] * nn[7];
        data[8] = mm[6] * nn[2] + mm[7] * nn[5] + mm[8] * nn[8];
    }

    /**
     * 本方法只处理比例变化和平移方面的矩阵
     */
    public Matrix3 inverseMatrix() {
        // Skew and perspective are dropped: with sx=2 and x translation 10, x'=2x+10 inverts to
        // x=0.5x'-5, giving values 0.5 and -5. A zero scale gives infinity.
        float[] values = copy().getValues();
        float sx = values[0];
        float sy = values[4];

        values[0] = 1 / sx;
        values[1] = 0.0f;
        values[2] = (data[2] / sx) * -1.0f;
        values[3] = 0.0f;
        values[4] = 1 / sy;
        values[5] = (data[5] / sy) * -1.0f;
        values[6] = 0.0f;
        values[7] = 0.0f;
        values[8] = 1.0f;
        return new Matrix3(values);
    }

    public void println() {
        System.out.println("data--->" + data[0] + "  " + data[1] + "  " + data[2]);
        System.out.println("              " + data[3] + "  " + data[4] + "  " + data[5]);
        System.out.println("              " + data[6] + "  " + data[7] + "  " + data[8]);
    }

}
