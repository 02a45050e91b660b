package testkotlin.app.rookie.com.arah_kiblat_android;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034144;
        public static int colorAccent = 2131034161;
        public static int colorPrimary = 2131034162;
        public static int colorPrimaryDark = 2131034163;
        public static int grey = 2131034196;
        public static int ic_launcher_background = 2131034199;
        public static int white = 2131034262;

        private color() {
        }
    }

    public static final class drawable {
        public static int boder_red = 2131165279;
        public static int compass = 2131165299;
        public static int dial = 2131165306;
        public static int dua = 2131165307;
        public static int footer = 2131165308;
        public static int ic_back = 2131165311;
        public static int ic_info = 2131165312;
        public static int ic_kabah = 2131165313;
        public static int ic_map = 2131165314;
        public static int ic_north = 2131165318;
        public static int ic_share = 2131165319;
        public static int ic_star_border = 2131165320;
        public static int logo = 2131165321;
        public static int needle = 2131165325;
        public static int new_icon = 2131165326;
        public static int qibla = 2131165341;
        public static int satu = 2131165342;
        public static int tiga = 2131165343;

        private drawable() {
        }
    }

    public static final class id {
        public static int adView = 2131230778;
        public static int btnCurrent = 2131230795;
        public static int btnManual = 2131230796;
        public static int etName = 2131230827;
        public static int ibBack = 2131230842;
        public static int ibInfo = 2131230843;
        public static int ibNorth = 2131230844;
        public static int ibShare = 2131230845;
        public static int ibStar = 2131230846;
        public static int ivCompass = 2131230855;
        public static int llCurrent = 2131230865;
        public static int llLoc = 2131230866;
        public static int llManual = 2131230867;
        public static int map = 2131230868;
        public static int needle = 2131230877;
        public static int tlHome = 2131230967;
        public static int tvAppname = 2131230976;
        public static int tvHeading = 2131230977;
        public static int tvLoc = 2131230978;
        public static int tvTitle = 2131230979;
        public static int tvVersionName = 2131230980;
        public static int vPager = 2131230985;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_compass = 2131427356;
        public static int activity_instruction = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_main_old = 2131427359;
        public static int activity_splash = 2131427360;
        public static int fragment_compass = 2131427379;
        public static int fragment_map = 2131427380;
        public static int item_tab = 2131427381;
        public static int location = 2131427382;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int city = 2131558400;

        private raw() {
        }
    }

    public static final class string {
        public static int admobBanner = 2131623975;
        public static int admobID = 2131623976;
        public static int admobInterst = 2131623977;
        public static int app_name = 2131623979;
        public static int arah_kiblat = 2131623981;
        public static int press_back_twice_to_exit = 2131624030;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialogCustom = 2131689474;
        public static int AppTheme = 2131689479;
        public static int OptOutEdgeToEdgeEnforcement = 2131689671;
        public static int TextViewStyleBold = 2131689782;

        private style() {
        }
    }
}
