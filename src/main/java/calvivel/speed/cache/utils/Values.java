package calvivel.speed.cache.utils;

public class Values {
    /**
     * True while the accessibility service is stopping the apps chosen for hibernation.
     */
    public static boolean startAccessibility = false;
    public static final int REQUSET_CODE_CHANGE_SMS_DEFAULT_RESTORE = 201;
}
