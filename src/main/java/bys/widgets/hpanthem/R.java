package bys.widgets.hpanthem;

public final class R {
    public static final class array {
        public static final int quotes=0x7f070000;
    }
    public static final class attr {
        /** The background color of the banner. (ARGB) 
         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
                                         "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int backgroundColor=0x7f010000;
        /** The color of the text in the body of an ad. (ARGB) 
         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
                                         "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int primaryTextColor=0x7f010001;
        /** The color of the text in the title of an ad. (ARGB) 
         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
                                         "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int secondaryTextColor=0x7f010002;
        /** Keywords describing the content of this Activity.
         <p>Must be a string value, using '\\' to escape characters such as
         "\\n" or "\\uxxxx" for a unicode character.
         */
        public static final int keywords=0x7f010003;
        /** The interval between requests for new ads for the ad view that is inflated from this resource. (In seconds) 
         <p>Must be a integer.
         */
        public static final int refreshInterval=0x7f010004;
    }
    public static final class color {
        public static final int dark_red=0x7f060000;
        public static final int Black=0x7f060001;
    }
    public static final class drawable {
        public static final int bible_icon=0x7f020000;
        public static final int classic_clock=0x7f020001;
        public static final int glowing_ohm=0x7f020002;
        public static final int god_widget_icon=0x7f020003;
        public static final int hpcl_image1=0x7f020004;
        public static final int hpcl_image10=0x7f020005;
        public static final int hpcl_image11=0x7f020006;
        public static final int hpcl_image2=0x7f020007;
        public static final int hpcl_image3=0x7f020008;
        public static final int hpcl_image4=0x7f020009;
        public static final int hpcl_image5=0x7f02000a;
        public static final int hpcl_image6=0x7f02000b;
        public static final int hpcl_image7=0x7f02000c;
        public static final int hpcl_image8=0x7f02000d;
        public static final int hpcl_image9=0x7f02000e;
        public static final int not_glowing_ohm=0x7f02000f;
        public static final int picture_frame=0x7f020010;
        public static final int shankh=0x7f020011;
        public static final int side_curtain_left=0x7f020012;
        public static final int side_curtain_right=0x7f020013;
        public static final int sms_menu_icon=0x7f020014;
        public static final int sub_form_dip_background=0x7f020015;
        public static final int top_curtain1=0x7f020016;
        public static final int top_curtain2=0x7f020017;
        public static final int top_curtain3=0x7f020018;
        public static final int top_curtain4=0x7f020019;
    }
    public static final class id {
        public static final int ActivityGodImage=0x7f0a0006;
        public static final int FrameAndImageHolder=0x7f0a0004;
        public static final int LinearLayout01=0x7f0a0003;
        public static final int LinearLayout02=0x7f0a0005;
        public static final int TableLayout01=0x7f0a0000;
        public static final int TextOne=0x7f0a0001;
        public static final int TextView01=0x7f0a000f;
        public static final int WidgetGodImage=0x7f0a0012;
        public static final int ad=0x7f0a000c;
        public static final int btnChangeAlarmTriggerTime=0x7f0a0011;
        public static final int btnSankh=0x7f0a0008;
        public static final int chkEnableAlarm=0x7f0a000e;
        public static final int imgOhm=0x7f0a0007;
        public static final int imgSideLeftCurtain=0x7f0a0009;
        public static final int imgSideRightCurtain=0x7f0a000a;
        public static final int imgTopCurtain=0x7f0a000b;
        public static final int layoutAlarmSetting=0x7f0a000d;
        public static final int mnuSetAsAlarm=0x7f0a0013;
        public static final int mnuTellOthers=0x7f0a0014;
        public static final int txtAlarmTriggerTime=0x7f0a0010;
        public static final int txtFieldId=0x7f0a0002;
    }
    public static final class layout {
        public static final int configure=0x7f030000;
        public static final int full_screen_layout=0x7f030001;
        public static final int god_widget_layout_160_200=0x7f030002;
        public static final int god_widget_layout_240_300=0x7f030003;
        public static final int god_widget_layout_80_100=0x7f030004;
    }
    public static final class menu {
        public static final int option_menu=0x7f090000;
    }
    public static final class raw {
        public static final int chanting=0x7f050000;
    }
    public static final class string {
        public static final int EnableAlarm=0x7f080000;
        public static final int SetAsAlarm=0x7f080003;
        public static final int TellOthers=0x7f080002;
        public static final int Time=0x7f080001;
        public static final int widget_name=0x7f080004;
        public static final int widget_name_160_200=0x7f080006;
        public static final int widget_name_240_300=0x7f080007;
        public static final int widget_name_80_100=0x7f080005;
    }
    public static final class styleable {
        /** These are the attributes used to construct an ad in the xml file.
         */
        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /** <p>This symbol is the offset where the {@link R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView}
          array.


          <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
                                         "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
          @attr description
          @see #com_admob_android_ads_AdView

        */
        public static final int com_admob_android_ads_AdView_backgroundColor=0;
        /** <p>This symbol is the offset where the {@link R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView}
          array.


          <p>Must be a string value, using '\\' to escape characters such as
         "\\n" or "\\uxxxx" for a unicode character.
          @attr description
          @see #com_admob_android_ads_AdView

        */
        public static final int com_admob_android_ads_AdView_keywords=3;
        /** <p>This symbol is the offset where the {@link R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView}
          array.


          <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
                                         "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
          @attr description
          @see #com_admob_android_ads_AdView

        */
        public static final int com_admob_android_ads_AdView_primaryTextColor=1;
        /** <p>This symbol is the offset where the {@link R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView}
          array.


          <p>Must be a integer.
          @attr description
          @see #com_admob_android_ads_AdView

        */
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        /** <p>This symbol is the offset where the {@link R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView}
          array.


          <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>",
                                         "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
          @attr description
          @see #com_admob_android_ads_AdView

        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor=2;
    }
    public static final class xml {
        public static final int god_widget_info_160_200=0x7f040000;
        public static final int god_widget_info_240_300=0x7f040001;
        public static final int god_widget_info_80_100=0x7f040002;
    }
}
