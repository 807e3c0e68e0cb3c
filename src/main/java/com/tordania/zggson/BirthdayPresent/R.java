package com.tordania.zggson.BirthdayPresent;

public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyle=0x7f010001;
        public static final int buttonBarStyle=0x7f010000;
    }
    public static final class color {
        public static final int black=0x7f050002;
        public static final int black_overlay=0x7f050000;
        public static final int gray_3=0x7f050003;
        public static final int gray_c=0x7f050004;
        public static final int main_color=0x7f050005;
        public static final int white=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int main_color_border=0x7f020001;
        public static final int main_color_border_no=0x7f020002;
    }
    public static final class id {
        public static final int fiveline=0x7f08000c;
        public static final int fourLine=0x7f08000a;
        public static final int lyBuy=0x7f08000e;
        public static final int lyProgressBar=0x7f080010;
        public static final int oneline=0x7f080002;
        public static final int progressBar=0x7f080011;
        public static final int rlOut=0x7f080000;
        public static final int threeline=0x7f080008;
        public static final int tvBuy=0x7f080009;
        public static final int tvDeviceCode=0x7f08000f;
        public static final int tvGet=0x7f08000b;
        public static final int tvPost=0x7f080007;
        public static final int tvSend=0x7f08000d;
        public static final int tvShow=0x7f080001;
        public static final int tvShowMy=0x7f080005;
        public static final int tvToMake=0x7f080003;
        public static final int twoline=0x7f080006;
        public static final int twolineRight=0x7f080004;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int dummy_button=0x7f060001;
        public static final int dummy_content=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int ButtonBar=0x7f070003;
        public static final int ButtonBarButton=0x7f070004;
        public static final int FullscreenActionBarStyle=0x7f070008;
        public static final int FullscreenTheme=0x7f070002;
        public static final int main_text_view_no_style=0x7f070006;
        public static final int main_text_view_style=0x7f070005;
        public static final int noCenter=0x7f070007;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = { 0x7f010000, 0x7f010001 };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    }
}
