package com.telnelin.batterylife;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int entries_list_temperature_preference=0x7f050000;
        public static final int entryvalues_temperature_preference=0x7f050001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int color_disabled=0x7f060003;
        public static final int color_green=0x7f060000;
        public static final int color_orange=0x7f060001;
        public static final int color_purple=0x7f060002;
    }
    public static final class drawable {
        public static final int battery_empty=0x7f020000;
        public static final int battery_empty_wt=0x7f020001;
        public static final int color_foreground=0x7f020002;
        public static final int telnelin_small=0x7f020003;
        public static final int telnelin_ww=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int power_ac=0x7f020006;
        public static final int power_charging=0x7f020007;
        public static final int power_usb=0x7f020008;
        public static final int status_back=0x7f020009;
        public static final int status_back_left=0x7f02000a;
    }
    public static final class id {
        public static final int FrameLayout01=0x7f080011;
        public static final int ImageView01=0x7f080008;
        public static final int LinearLayout01=0x7f080007;
        public static final int LinearLayout02=0x7f08000a;
        public static final int btnAbout=0x7f08003f;
        public static final int btnExtendedPrefs=0x7f08003e;
        public static final int flBattery=0x7f080026;
        public static final int ivBattery=0x7f080028;
        public static final int ivBatteryBottom=0x7f080012;
        public static final int ivBatteryEmpty=0x7f080015;
        public static final int ivBatteryMiddle=0x7f080013;
        public static final int ivBatteryTop=0x7f080014;
        public static final int ivBlue=0x7f080038;
        public static final int ivDefaultColor=0x7f080010;
        public static final int ivGreen=0x7f080037;
        public static final int ivLogo=0x7f080002;
        public static final int ivLogoPref=0x7f080030;
        public static final int ivOrange=0x7f080039;
        public static final int ivPower=0x7f08002d;
        public static final int ivPurple=0x7f080036;
        public static final int ivRed=0x7f08003a;
        public static final int ivSecondColor=0x7f080017;
        public static final int ivStatus=0x7f080027;
        public static final int ivThirdColor=0x7f08001c;
        public static final int llAboutWindow=0x7f080000;
        public static final int llBateryEditor=0x7f08000d;
        public static final int llBatteryEditor=0x7f08003b;
        public static final int llBatteryGroup=0x7f080025;
        public static final int llEditor=0x7f08000f;
        public static final int llMain=0x7f08001f;
        public static final int llStatusExtended=0x7f080020;
        public static final int llPrefWindow=0x7f08002e;
        public static final int llSecondColor=0x7f080016;
        public static final int llSecondSeekBar=0x7f080018;
        public static final int llSelectColor=0x7f080035;
        public static final int llSelectColorGroup=0x7f080033;
        public static final int llStatus=0x7f08002a;
        public static final int llThirdColor=0x7f08001b;
        public static final int rlAbout=0x7f080001;
        public static final int rlPrefAbout=0x7f08002f;
        public static final int sbSecondColor=0x7f08001a;
        public static final int sbThirdColor=0x7f08001e;
        public static final int tbColorEditor=0x7f08003d;
        public static final int tvBatteryEditorTitle=0x7f08000e;
        public static final int tvBatteryPercents=0x7f080029;
        public static final int tvCopyright=0x7f08000c;
        public static final int tvDesigner=0x7f080006;
        public static final int tvEditorSummary=0x7f08003c;
        public static final int tvEmpty=0x7f080021;
        public static final int tvHealth=0x7f08002b;
        public static final int tvHowToUse=0x7f08000b;
        public static final int tvMyWebsite=0x7f080009;
        public static final int tvNameOfProgram=0x7f080003;
        public static final int tvNameOfProgramPref=0x7f080031;
        public static final int tvPower=0x7f08002c;
        public static final int tvSecondPercent=0x7f080019;
        public static final int tvSelectColorPref=0x7f080034;
        public static final int tvTechnology=0x7f080024;
        public static final int tvTemperature=0x7f080022;
        public static final int tvThanks=0x7f080005;
        public static final int tvThirdPercent=0x7f08001d;
        public static final int tvVersionAbout=0x7f080004;
        public static final int tvVersionPref=0x7f080032;
        public static final int tvVoltage=0x7f080023;
    }
    public static final class layout {
        public static final int aboutwindow=0x7f030000;
        public static final int battery_editor=0x7f030001;
        public static final int batterylife_status=0x7f030002;
        public static final int preference_window=0x7f030003;
    }
    public static final class string {
        public static final int about=0x7f070005;
        public static final int allrights=0x7f070008;
        public static final int app_name=0x7f070000;
        public static final int app_name_compact=0x7f070001;
        public static final int battery_editor_title=0x7f07002d;
        public static final int battery_info_health_dead=0x7f070019;
        public static final int battery_info_health_failure=0x7f07001b;
        public static final int battery_info_health_good=0x7f070017;
        public static final int battery_info_health_overheat=0x7f070018;
        public static final int battery_info_health_overvoltage=0x7f07001a;
        public static final int battery_info_power_full=0x7f070015;
        public static final int battery_info_status_charging=0x7f070010;
        public static final int battery_info_status_charging_ac=0x7f070011;
        public static final int battery_info_status_charging_usb=0x7f070012;
        public static final int battery_info_status_discharging=0x7f070013;
        public static final int battery_info_status_not_charging=0x7f070014;
        public static final int battery_info_status_unknown=0x7f07000f;
        public static final int battery_pref_charging=0x7f07001c;
        public static final int battery_pref_charging_summary=0x7f07001d;
        public static final int battery_pref_extended=0x7f07001e;
        public static final int battery_pref_extended_summary=0x7f07001f;
        public static final int battery_temp_celsius=0x7f070021;
        public static final int battery_temp_fahrenheit=0x7f070020;
        public static final int battery_voltage_units=0x7f070016;
        public static final int batterylife_settings=0x7f070022;
        public static final int color_editor_open_button=0x7f07002f;
        public static final int color_picker_title=0x7f07002e;
        public static final int copyright=0x7f070007;
        public static final int designer=0x7f07000b;
        public static final int how_to_use=0x7f07000e;
        public static final int loading=0x7f070002;
        public static final int method_setTextSize=0x7f070004;
        public static final int mywebsite=0x7f070009;
        public static final int ok=0x7f07000c;
        public static final int percent=0x7f070003;
        public static final int pref_celsius_desc=0x7f070026;
        public static final int pref_celsius_value=0x7f070028;
        public static final int pref_fahrenheit_desc=0x7f070025;
        public static final int pref_fahrenheit_value=0x7f070027;
        public static final int pref_percent_dialog_title=0x7f070029;
        public static final int pref_percent_window_cancel=0x7f07002b;
        public static final int pref_percent_window_ok=0x7f07002a;
        public static final int pref_status_category=0x7f07002c;
        public static final int pref_temperature_as_title=0x7f070024;
        public static final int pref_temperature_category=0x7f070023;
        public static final int programversion=0x7f070006;
        public static final int selectcolor=0x7f07000d;
        public static final int thanks=0x7f07000a;
    }
    public static final class xml {
        public static final int batterylife_appwidget_info=0x7f040000;
        public static final int prefs_extended=0x7f040001;
    }
}
