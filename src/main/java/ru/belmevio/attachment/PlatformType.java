/*
 * Maps integer platform codes to constants and says which platforms are mobile; fromCode checks
 * every constant in declaration order and returns the first whose code matches.
 */
package ru.belmevio.attachment;

public enum PlatformType {
    MOBILE(1),
    IPHONE(2),
    IPAD(3),
    ANDROID(4),
    WINDOWS_PHONE(5),
    WINDOWS(6),
    WEB(7),
    VK_MOBILE(8);

    PlatformType(int code){
        this.code = code;
    }

    int code;


    public static PlatformType fromCode(int code){
        for (PlatformType platformType : values())
            if (platformType.code == code)
                return platformType;
            // Any code with no matching constant, such as 0 or 9, falls back to WEB.
            return WEB;
    }

    /**
     * WINDOWS and WEB are the only constants reported as non-mobile.
     */
    public boolean isMobile() {
        switch (this) {
            case MOBILE:
            case IPHONE:
            case IPAD:
            case ANDROID:
            case WINDOWS_PHONE:
            case VK_MOBILE:
                return true;
            default:
                return false;
        }
    }
}
