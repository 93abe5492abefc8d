package com.evrebex.maxhub.crcp;

/**
 * Android系统自动生成的文件
 */
public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 2131099845;
        public static final int colorPrimary = 2131099846;
        public static final int colorPrimaryDark = 2131099847;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230827;
        public static final int ic_launcher_foreground = 2131230828;

        private drawable() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558497;
        public static final int ic_launcher_round = 2131558499;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131689501;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131755013;

        private style() {}
    }
}
