package com.fenrovio.app;

public final class R {
    private R() {}
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;
    }
    public static final class drawable {
        private drawable() {}
        public static int splash = 2131165446;
        public static int ic_launcher_background = 2131165352;
        public static int ic_launcher_foreground = 2131165353;
        public static int ic_stat_icon = 2131165362;
    }
    public static final class string {
        private string() {}
        public static int app_name = 2131689500;
        public static int package_name = 2131689651;
        public static int title_activity_main = 2131689664;
        public static int custom_url_scheme = 2131689537;
    }
    public static final class style {
        private style() {}
        public static int AppTheme = 2131755019;
        public static int AppTheme_NoActionBar = 2131755020;
        public static int AppTheme_NoActionBarLaunch = 2131755021;
    }
    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2131034221;
    }
    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
        public static int privacy_agreement_dialog_view = 2131427472;
    }
    public static final class id {
        private id() {}
        public static int agreeBtn = 2131296320;
        public static int contentTv = 2131296321;
        public static int disagreeBtn = 2131296322;
        public static int splashBottom = 2131296323;
        public static int splashDot1 = 2131296324;
        public static int splashDot2 = 2131296325;
        public static int splashDot3 = 2131296326;
        public static int splashGlow = 2131296327;
        public static int splashLogo = 2131296328;
        public static int splashSlogan = 2131296329;
        public static int splashTitle = 2131296330;
    }
    public static final class xml {
        private xml() {}
        public static int config = 2131886080;
        public static int file_paths = 2131886081;
    }
}
