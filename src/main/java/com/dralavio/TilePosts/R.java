package com.dralavio.TilePosts;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int red=0x7f040000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int ok_blauw=0x7f020001;
        public static final int ok_blauw2=0x7f020002;
        public static final int ok_blauw4=0x7f020003;
        public static final int ok_blauw5=0x7f020004;
        public static final int ok_groen=0x7f020005;
        public static final int ok_groen2=0x7f020006;
        public static final int ok_groen3=0x7f020007;
        public static final int ok_wim=0x7f020008;
        public static final int ok_wit=0x7f020009;
        public static final int ok_zwart2=0x7f02000a;
        public static final int ok_zwart3=0x7f02000b;
        public static final int ok_zwart6=0x7f02000c;
        public static final int ok_zwart8=0x7f02000d;
        public static final int red_d=0x7f02000f;
        public static final int semi_black=0x7f02000e;
    }
    public static final class id {
        public static final int adView=0x7f070002;
        public static final int editor=0x7f070001;
        public static final int font=0x7f070006;
        public static final int next=0x7f070003;
        public static final int screen=0x7f070000;
        public static final int send=0x7f070007;
        public static final int size_m=0x7f070004;
        public static final int size_p=0x7f070005;
    }
    public static final class layout {
        public static final int skeleton_activity=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int font=0x7f050006;
        public static final int msg_subject=0x7f050002;
        public static final int msg_title=0x7f050001;
        public static final int next=0x7f050003;
        public static final int send=0x7f050007;
        public static final int size_m=0x7f050004;
        public static final int size_p=0x7f050005;
    }
    public static final class style {
        public static final int ActionButton=0x7f060000;
        public static final int SmallButton=0x7f060001;
        public static final int TextAppearance=0x7f060002;
        public static final int TextAppearance_ActionButton=0x7f060003;
    }
}
