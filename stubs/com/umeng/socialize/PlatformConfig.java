// Stand-in for Umeng's share library (PlatformConfig), which no registry serves. There is no WeChat here:
// the stand-in shares through the system share sheet, which needs no app id.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
