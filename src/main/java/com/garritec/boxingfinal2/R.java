package com.garritec.boxingfinal2;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int adview=0x7f060004;
        public static final int clear_registration_button=0x7f060003;
        public static final int imageBlack=0x7f06000b;
        public static final int imageRival=0x7f060008;
        public static final int imageRockie=0x7f060006;
        public static final int imageVS=0x7f06000a;
        public static final int layout=0x7f060000;
        public static final int main=0x7f060005;
        public static final int multi_ad_button=0x7f060002;
        public static final int registration_button=0x7f060001;
        public static final int textName1=0x7f060007;
        public static final int textName2=0x7f060009;
        public static final int textRound=0x7f06000c;
    }
    public static final class layout {
        public static final int high=0x7f030000;
        public static final int main=0x7f030001;
        public static final int mymain=0x7f030002;
        public static final int pflex_sdk_main=0x7f030003;
        public static final int round=0x7f030004;
    }
    public static final class string {
        public static final int app_description=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int clear_registration_data=0x7f040005;
        public static final int present_multi_ad_dialog=0x7f040004;
        public static final int present_registration_dialog=0x7f040003;
        public static final int welcome=0x7f040001;
    }
    public static final class style {
        public static final int TextAppearance_Title=0x7f050000;
    }
}
