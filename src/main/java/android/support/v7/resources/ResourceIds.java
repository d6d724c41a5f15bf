/*
 * Holds two groups of named int constants and nothing else: no method runs and no field is ever
 * written, so the only data path is other code reading these values. DrawableIds and StringIds are
 * static nested classes, so each constant is reached as ResourceIds.DrawableIds.name or
 * ResourceIds.StringIds.name without creating any instance. Every value is a compile-time
 * constant, so the Java compiler copies the number into each class that reads it instead of
 * loading it from here at run time. A changed value reaches a caller only after that caller is
 * recompiled, and there is no setup step or call order to respect.
 */
package android.support.v7.resources;

/**
 * Final, so it cannot be subclassed, and it has no fields of its own; the two nested classes are
 * its whole content. The groups cannot collide: every drawable value has 0x7f08 in its upper
 * sixteen bits and every string value has 0x7f10, so an int taken from one group never equals one
 * taken from the other.
 */
public final class ResourceIds {

    /**
     * Names are listed in ascending character-code order, where the underscore sorts before
     * lowercase letters, and the values rise strictly in the same order from 0x7f080007 to
     * 0x7f0801a2, so no two constants here share a value. The values are not contiguous: after
     * 0x7f08005a the next is 0x7f080088. Code that steps through these ints with a counter will
     * reach numbers that no constant here names, so each one has to be looked up by field name.
     */
    public static final class DrawableIds {

        /**
         * First consecutive run: from here through abc_vector_test each line adds one, 0x7f080007
         * to 0x7f08005a, eighty-four constants. Because every field is a static final int with a
         * literal value, any of them can appear as a case label in a switch, which plain final
         * fields set at run time could not.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
        public static final int abc_action_bar_item_background_material = 0x7f080008;
        public static final int abc_btn_borderless_material = 0x7f080009;
        /**
         * Name order decides position: abc_btn_check_material at 0x7f08000a comes just before
         * abc_btn_check_to_on_mtrl_000 at 0x7f08000b because, after the shared prefix
         * abc_btn_check_, the letter m sorts before t.
         */
        public static final int abc_btn_check_material = 0x7f08000a;
        /**
         * Numeric suffixes are part of the name only; the value does not carry them. Here 000 maps
         * to 0x7f08000b and 015 to the very next value, 0x7f08000c, not to anything fifteen steps
         * away.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
        public static final int abc_btn_colored_material = 0x7f08000d;
        public static final int abc_btn_default_mtrl_shape = 0x7f08000e;
        public static final int abc_btn_radio_material = 0x7f08000f;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080010;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080011;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080012;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080013;
        public static final int abc_cab_background_internal_bg = 0x7f080014;
        public static final int abc_cab_background_top_material = 0x7f080015;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f080016;
        public static final int abc_control_background_material = 0x7f080017;
        public static final int abc_dialog_material_background = 0x7f080018;
        public static final int abc_edit_text_material = 0x7f080019;
        public static final int abc_ic_ab_back_material = 0x7f08001a;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001b;
        public static final int abc_ic_clear_material = 0x7f08001c;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001d;
        public static final int abc_ic_go_search_api_material = 0x7f08001e;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001f;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080020;
        public static final int abc_ic_menu_overflow_material = 0x7f080021;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080022;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080023;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080024;
        public static final int abc_ic_search_api_material = 0x7f080025;
        /**
         * Sorting by name keeps sizes apart from their half variants: the three abc_ic_star_black
         * sizes take 0x7f080026 to 0x7f080028, then the three half sizes follow, so the 16dp star
         * at 0x7f080026 and the 16dp half star at 0x7f080029 are three apart.
         */
        public static final int abc_ic_star_black_16dp = 0x7f080026;
        public static final int abc_ic_star_black_36dp = 0x7f080027;
        public static final int abc_ic_star_black_48dp = 0x7f080028;
        public static final int abc_ic_star_half_black_16dp = 0x7f080029;
        public static final int abc_ic_star_half_black_36dp = 0x7f08002a;
        public static final int abc_ic_star_half_black_48dp = 0x7f08002b;
        public static final int abc_ic_voice_search_api_material = 0x7f08002c;
        /**
         * In each dark and light pair in this class the dark name sorts first, so its value is one
         * below the light one; here 0x7f08002d and 0x7f08002e.
         */
        public static final int abc_item_background_holo_dark = 0x7f08002d;
        public static final int abc_item_background_holo_light = 0x7f08002e;
        public static final int abc_list_divider_material = 0x7f08002f;
        public static final int abc_list_divider_mtrl_alpha = 0x7f080030;
        public static final int abc_list_focused_holo = 0x7f080031;
        public static final int abc_list_longpressed_holo = 0x7f080032;
        public static final int abc_list_pressed_holo_dark = 0x7f080033;
        public static final int abc_list_pressed_holo_light = 0x7f080034;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f080035;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f080036;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f080037;
        public static final int abc_list_selector_disabled_holo_light = 0x7f080038;
        public static final int abc_list_selector_holo_dark = 0x7f080039;
        public static final int abc_list_selector_holo_light = 0x7f08003a;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003b;
        public static final int abc_popup_background_mtrl_mult = 0x7f08003c;
        public static final int abc_ratingbar_indicator_material = 0x7f08003d;
        public static final int abc_ratingbar_material = 0x7f08003e;
        public static final int abc_ratingbar_small_material = 0x7f08003f;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080040;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080041;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080042;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080043;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f080044;
        public static final int abc_seekbar_thumb_material = 0x7f080045;
        public static final int abc_seekbar_tick_mark_material = 0x7f080046;
        public static final int abc_seekbar_track_material = 0x7f080047;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f080048;
        public static final int abc_spinner_textfield_background_material = 0x7f080049;
        public static final int abc_switch_thumb_material = 0x7f08004a;
        public static final int abc_switch_track_mtrl_alpha = 0x7f08004b;
        public static final int abc_tab_indicator_material = 0x7f08004c;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004d;
        public static final int abc_text_cursor_material = 0x7f08004e;
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004f;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f080050;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080051;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080052;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080053;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f080054;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f080055;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f080056;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080057;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080058;
        public static final int abc_textfield_search_material = 0x7f080059;
        /**
         * Closes the first run at 0x7f08005a. The next value, ic_audiotrack_dark, is 0x7f080088, a
         * jump of 0x2e, so adding one to this constant does not give the next declared one.
         */
        public static final int abc_vector_test = 0x7f08005a;
        public static final int ic_audiotrack_dark = 0x7f080088;
        public static final int ic_audiotrack_light = 0x7f080089;
        /**
         * After the audiotrack pair at 0x7f080088 and 0x7f080089 the values jump again, to
         * 0x7f080092 here and then to 0x7f080095 for the first collapse frame.
         */
        public static final int ic_dialog_close_dark = 0x7f080092;
        public static final int ic_dialog_close_light = 0x7f080093;
        /**
         * Sixteen frames, 00 to 15, take consecutive values 0x7f080095 to 0x7f0800a4, so frame n
         * is 0x7f080095 + n; for frame 10 that is 0x7f08009f, as declared. The two-digit zero
         * padding makes name order match frame order, since an unpadded 10 would sort before 2.
         */
        public static final int ic_group_collapse_00 = 0x7f080095;
        public static final int ic_group_collapse_01 = 0x7f080096;
        public static final int ic_group_collapse_02 = 0x7f080097;
        public static final int ic_group_collapse_03 = 0x7f080098;
        public static final int ic_group_collapse_04 = 0x7f080099;
        public static final int ic_group_collapse_05 = 0x7f08009a;
        public static final int ic_group_collapse_06 = 0x7f08009b;
        public static final int ic_group_collapse_07 = 0x7f08009c;
        public static final int ic_group_collapse_08 = 0x7f08009d;
        public static final int ic_group_collapse_09 = 0x7f08009e;
        public static final int ic_group_collapse_10 = 0x7f08009f;
        public static final int ic_group_collapse_11 = 0x7f0800a0;
        public static final int ic_group_collapse_12 = 0x7f0800a1;
        public static final int ic_group_collapse_13 = 0x7f0800a2;
        public static final int ic_group_collapse_14 = 0x7f0800a3;
        public static final int ic_group_collapse_15 = 0x7f0800a4;
        /**
         * The expand frames start right after collapse frame 15, at 0x7f0800a5, so expand frame n
         * is 0x7f0800a5 + n and also collapse frame n plus 16; for frame 15 that gives 0x7f0800b4,
         * as declared.
         */
        public static final int ic_group_expand_00 = 0x7f0800a5;
        public static final int ic_group_expand_01 = 0x7f0800a6;
        public static final int ic_group_expand_02 = 0x7f0800a7;
        public static final int ic_group_expand_03 = 0x7f0800a8;
        public static final int ic_group_expand_04 = 0x7f0800a9;
        public static final int ic_group_expand_05 = 0x7f0800aa;
        public static final int ic_group_expand_06 = 0x7f0800ab;
        public static final int ic_group_expand_07 = 0x7f0800ac;
        public static final int ic_group_expand_08 = 0x7f0800ad;
        public static final int ic_group_expand_09 = 0x7f0800ae;
        public static final int ic_group_expand_10 = 0x7f0800af;
        public static final int ic_group_expand_11 = 0x7f0800b0;
        public static final int ic_group_expand_12 = 0x7f0800b1;
        public static final int ic_group_expand_13 = 0x7f0800b2;
        public static final int ic_group_expand_14 = 0x7f0800b3;
        public static final int ic_group_expand_15 = 0x7f0800b4;
        /**
         * Six values from 0x7f0800bc to 0x7f0800c1: pause, play and stop, each as a dark and light
         * pair with dark one below light.
         */
        public static final int ic_media_pause_dark = 0x7f0800bc;
        public static final int ic_media_pause_light = 0x7f0800bd;
        public static final int ic_media_play_dark = 0x7f0800be;
        public static final int ic_media_play_light = 0x7f0800bf;
        public static final int ic_media_stop_dark = 0x7f0800c0;
        public static final int ic_media_stop_light = 0x7f0800c1;
        /**
         * Thirty-one frames, 00 to 30, each with a dark and a light constant, fill sixty-two
         * consecutive values from 0x7f0800c2 to 0x7f0800ff. Each pair lists dark first, so frame n
         * dark is 0x7f0800c2 + 2n and light is one more; for frame 12 that gives 0x7f0800da and
         * 0x7f0800db, as declared.
         */
        public static final int ic_mr_button_connected_00_dark = 0x7f0800c2;
        public static final int ic_mr_button_connected_00_light = 0x7f0800c3;
        public static final int ic_mr_button_connected_01_dark = 0x7f0800c4;
        public static final int ic_mr_button_connected_01_light = 0x7f0800c5;
        public static final int ic_mr_button_connected_02_dark = 0x7f0800c6;
        public static final int ic_mr_button_connected_02_light = 0x7f0800c7;
        public static final int ic_mr_button_connected_03_dark = 0x7f0800c8;
        public static final int ic_mr_button_connected_03_light = 0x7f0800c9;
        public static final int ic_mr_button_connected_04_dark = 0x7f0800ca;
        public static final int ic_mr_button_connected_04_light = 0x7f0800cb;
        public static final int ic_mr_button_connected_05_dark = 0x7f0800cc;
        public static final int ic_mr_button_connected_05_light = 0x7f0800cd;
        public static final int ic_mr_button_connected_06_dark = 0x7f0800ce;
        public static final int ic_mr_button_connected_06_light = 0x7f0800cf;
        public static final int ic_mr_button_connected_07_dark = 0x7f0800d0;
        public static final int ic_mr_button_connected_07_light = 0x7f0800d1;
        public static final int ic_mr_button_connected_08_dark = 0x7f0800d2;
        public static final int ic_mr_button_connected_08_light = 0x7f0800d3;
        public static final int ic_mr_button_connected_09_dark = 0x7f0800d4;
        public static final int ic_mr_button_connected_09_light = 0x7f0800d5;
        public static final int ic_mr_button_connected_10_dark = 0x7f0800d6;
        public static final int ic_mr_button_connected_10_light = 0x7f0800d7;
        public static final int ic_mr_button_connected_11_dark = 0x7f0800d8;
        public static final int ic_mr_button_connected_11_light = 0x7f0800d9;
        public static final int ic_mr_button_connected_12_dark = 0x7f0800da;
        public static final int ic_mr_button_connected_12_light = 0x7f0800db;
        public static final int ic_mr_button_connected_13_dark = 0x7f0800dc;
        public static final int ic_mr_button_connected_13_light = 0x7f0800dd;
        public static final int ic_mr_button_connected_14_dark = 0x7f0800de;
        public static final int ic_mr_button_connected_14_light = 0x7f0800df;
        /**
         * Frame 15 sits at 0x7f0800c2 + 30 = 0x7f0800e0, halfway through the run; code that
         * derives a frame's value from its number depends on every pair here keeping this spacing.
         */
        public static final int ic_mr_button_connected_15_dark = 0x7f0800e0;
        public static final int ic_mr_button_connected_15_light = 0x7f0800e1;
        public static final int ic_mr_button_connected_16_dark = 0x7f0800e2;
        public static final int ic_mr_button_connected_16_light = 0x7f0800e3;
        public static final int ic_mr_button_connected_17_dark = 0x7f0800e4;
        public static final int ic_mr_button_connected_17_light = 0x7f0800e5;
        public static final int ic_mr_button_connected_18_dark = 0x7f0800e6;
        public static final int ic_mr_button_connected_18_light = 0x7f0800e7;
        public static final int ic_mr_button_connected_19_dark = 0x7f0800e8;
        public static final int ic_mr_button_connected_19_light = 0x7f0800e9;
        public static final int ic_mr_button_connected_20_dark = 0x7f0800ea;
        public static final int ic_mr_button_connected_20_light = 0x7f0800eb;
        public static final int ic_mr_button_connected_21_dark = 0x7f0800ec;
        public static final int ic_mr_button_connected_21_light = 0x7f0800ed;
        public static final int ic_mr_button_connected_22_dark = 0x7f0800ee;
        public static final int ic_mr_button_connected_22_light = 0x7f0800ef;
        public static final int ic_mr_button_connected_23_dark = 0x7f0800f0;
        public static final int ic_mr_button_connected_23_light = 0x7f0800f1;
        public static final int ic_mr_button_connected_24_dark = 0x7f0800f2;
        public static final int ic_mr_button_connected_24_light = 0x7f0800f3;
        public static final int ic_mr_button_connected_25_dark = 0x7f0800f4;
        public static final int ic_mr_button_connected_25_light = 0x7f0800f5;
        public static final int ic_mr_button_connected_26_dark = 0x7f0800f6;
        public static final int ic_mr_button_connected_26_light = 0x7f0800f7;
        public static final int ic_mr_button_connected_27_dark = 0x7f0800f8;
        public static final int ic_mr_button_connected_27_light = 0x7f0800f9;
        public static final int ic_mr_button_connected_28_dark = 0x7f0800fa;
        public static final int ic_mr_button_connected_28_light = 0x7f0800fb;
        public static final int ic_mr_button_connected_29_dark = 0x7f0800fc;
        public static final int ic_mr_button_connected_29_light = 0x7f0800fd;
        public static final int ic_mr_button_connected_30_dark = 0x7f0800fe;
        public static final int ic_mr_button_connected_30_light = 0x7f0800ff;
        /**
         * This run continues with no jump after connected frame 30 at 0x7f0800ff, so connecting
         * frame n is 0x7f0800c2 + 0x3e + 2n, the connected value of the same frame plus 62. For
         * frame 30 dark that is 0x7f080100 + 60 = 0x7f08013c, as declared.
         */
        public static final int ic_mr_button_connecting_00_dark = 0x7f080100;
        public static final int ic_mr_button_connecting_00_light = 0x7f080101;
        public static final int ic_mr_button_connecting_01_dark = 0x7f080102;
        public static final int ic_mr_button_connecting_01_light = 0x7f080103;
        public static final int ic_mr_button_connecting_02_dark = 0x7f080104;
        public static final int ic_mr_button_connecting_02_light = 0x7f080105;
        public static final int ic_mr_button_connecting_03_dark = 0x7f080106;
        public static final int ic_mr_button_connecting_03_light = 0x7f080107;
        public static final int ic_mr_button_connecting_04_dark = 0x7f080108;
        public static final int ic_mr_button_connecting_04_light = 0x7f080109;
        public static final int ic_mr_button_connecting_05_dark = 0x7f08010a;
        public static final int ic_mr_button_connecting_05_light = 0x7f08010b;
        public static final int ic_mr_button_connecting_06_dark = 0x7f08010c;
        public static final int ic_mr_button_connecting_06_light = 0x7f08010d;
        public static final int ic_mr_button_connecting_07_dark = 0x7f08010e;
        public static final int ic_mr_button_connecting_07_light = 0x7f08010f;
        public static final int ic_mr_button_connecting_08_dark = 0x7f080110;
        public static final int ic_mr_button_connecting_08_light = 0x7f080111;
        public static final int ic_mr_button_connecting_09_dark = 0x7f080112;
        public static final int ic_mr_button_connecting_09_light = 0x7f080113;
        public static final int ic_mr_button_connecting_10_dark = 0x7f080114;
        public static final int ic_mr_button_connecting_10_light = 0x7f080115;
        public static final int ic_mr_button_connecting_11_dark = 0x7f080116;
        public static final int ic_mr_button_connecting_11_light = 0x7f080117;
        public static final int ic_mr_button_connecting_12_dark = 0x7f080118;
        public static final int ic_mr_button_connecting_12_light = 0x7f080119;
        public static final int ic_mr_button_connecting_13_dark = 0x7f08011a;
        public static final int ic_mr_button_connecting_13_light = 0x7f08011b;
        public static final int ic_mr_button_connecting_14_dark = 0x7f08011c;
        public static final int ic_mr_button_connecting_14_light = 0x7f08011d;
        /**
         * Frame 15 here is 0x7f080100 + 30 = 0x7f08011e, the same offset from this run's start as
         * connected frame 15 is from the start of its run.
         */
        public static final int ic_mr_button_connecting_15_dark = 0x7f08011e;
        public static final int ic_mr_button_connecting_15_light = 0x7f08011f;
        public static final int ic_mr_button_connecting_16_dark = 0x7f080120;
        public static final int ic_mr_button_connecting_16_light = 0x7f080121;
        public static final int ic_mr_button_connecting_17_dark = 0x7f080122;
        public static final int ic_mr_button_connecting_17_light = 0x7f080123;
        public static final int ic_mr_button_connecting_18_dark = 0x7f080124;
        public static final int ic_mr_button_connecting_18_light = 0x7f080125;
        public static final int ic_mr_button_connecting_19_dark = 0x7f080126;
        public static final int ic_mr_button_connecting_19_light = 0x7f080127;
        public static final int ic_mr_button_connecting_20_dark = 0x7f080128;
        public static final int ic_mr_button_connecting_20_light = 0x7f080129;
        public static final int ic_mr_button_connecting_21_dark = 0x7f08012a;
        public static final int ic_mr_button_connecting_21_light = 0x7f08012b;
        public static final int ic_mr_button_connecting_22_dark = 0x7f08012c;
        public static final int ic_mr_button_connecting_22_light = 0x7f08012d;
        public static final int ic_mr_button_connecting_23_dark = 0x7f08012e;
        public static final int ic_mr_button_connecting_23_light = 0x7f08012f;
        public static final int ic_mr_button_connecting_24_dark = 0x7f080130;
        public static final int ic_mr_button_connecting_24_light = 0x7f080131;
        public static final int ic_mr_button_connecting_25_dark = 0x7f080132;
        public static final int ic_mr_button_connecting_25_light = 0x7f080133;
        public static final int ic_mr_button_connecting_26_dark = 0x7f080134;
        public static final int ic_mr_button_connecting_26_light = 0x7f080135;
        public static final int ic_mr_button_connecting_27_dark = 0x7f080136;
        public static final int ic_mr_button_connecting_27_light = 0x7f080137;
        public static final int ic_mr_button_connecting_28_dark = 0x7f080138;
        public static final int ic_mr_button_connecting_28_light = 0x7f080139;
        public static final int ic_mr_button_connecting_29_dark = 0x7f08013a;
        public static final int ic_mr_button_connecting_29_light = 0x7f08013b;
        public static final int ic_mr_button_connecting_30_dark = 0x7f08013c;
        public static final int ic_mr_button_connecting_30_light = 0x7f08013d;
        /**
         * Five consecutive values 0x7f08013e to 0x7f080142 follow the last connecting frame.
         * ic_mr_button_grey is the only ic_mr_button constant with no dark or light twin, so it
         * breaks the even and odd pairing that holds above it.
         */
        public static final int ic_mr_button_disabled_dark = 0x7f08013e;
        public static final int ic_mr_button_disabled_light = 0x7f08013f;
        public static final int ic_mr_button_disconnected_dark = 0x7f080140;
        public static final int ic_mr_button_disconnected_light = 0x7f080141;
        public static final int ic_mr_button_grey = 0x7f080142;
        /**
         * Character-code sorting orders this group as speaker_dark, speaker_group_dark,
         * speaker_group_light, speaker_light, values 0x7f080158 to 0x7f08015b, because d and g
         * sort before l; a speaker's dark and light values are therefore three apart, not
         * adjacent.
         */
        public static final int ic_vol_type_speaker_dark = 0x7f080158;
        public static final int ic_vol_type_speaker_group_dark = 0x7f080159;
        public static final int ic_vol_type_speaker_group_light = 0x7f08015a;
        public static final int ic_vol_type_speaker_light = 0x7f08015b;
        public static final int ic_vol_type_tv_dark = 0x7f08015c;
        public static final int ic_vol_type_tv_light = 0x7f08015d;
        /**
         * Twenty consecutive values, 0x7f080172 to 0x7f080185, from here through
         * mr_vol_type_audiotrack_light. These are separate constants from the ic_ frames above
         * even where the words match: mr_button_connected_dark is 0x7f080172, not any
         * ic_mr_button_connected value.
         */
        public static final int mr_button_connected_dark = 0x7f080172;
        public static final int mr_button_connected_light = 0x7f080173;
        public static final int mr_button_connecting_dark = 0x7f080174;
        public static final int mr_button_connecting_light = 0x7f080175;
        public static final int mr_button_dark = 0x7f080176;
        public static final int mr_button_light = 0x7f080177;
        public static final int mr_dialog_close_dark = 0x7f080178;
        public static final int mr_dialog_close_light = 0x7f080179;
        public static final int mr_dialog_material_background_dark = 0x7f08017a;
        public static final int mr_dialog_material_background_light = 0x7f08017b;
        /**
         * mr_group_collapse and mr_group_expand are single constants with no dark or light twin,
         * so the dark-before-light pairing of the lines around them does not apply to 0x7f08017c
         * and 0x7f08017d.
         */
        public static final int mr_group_collapse = 0x7f08017c;
        public static final int mr_group_expand = 0x7f08017d;
        public static final int mr_media_pause_dark = 0x7f08017e;
        public static final int mr_media_pause_light = 0x7f08017f;
        public static final int mr_media_play_dark = 0x7f080180;
        public static final int mr_media_play_light = 0x7f080181;
        public static final int mr_media_stop_dark = 0x7f080182;
        public static final int mr_media_stop_light = 0x7f080183;
        public static final int mr_vol_type_audiotrack_dark = 0x7f080184;
        public static final int mr_vol_type_audiotrack_light = 0x7f080185;
        /**
         * Twelve consecutive values, 0x7f08018a to 0x7f080195, through
         * notify_panel_notification_icon_bg. A name that is a prefix of another sorts first, so
         * notification_bg at 0x7f08018b comes before notification_bg_low at 0x7f08018c.
         */
        public static final int notification_action_background = 0x7f08018a;
        public static final int notification_bg = 0x7f08018b;
        public static final int notification_bg_low = 0x7f08018c;
        public static final int notification_bg_low_normal = 0x7f08018d;
        public static final int notification_bg_low_pressed = 0x7f08018e;
        public static final int notification_bg_normal = 0x7f08018f;
        public static final int notification_bg_normal_pressed = 0x7f080190;
        public static final int notification_icon_background = 0x7f080191;
        public static final int notification_template_icon_bg = 0x7f080192;
        public static final int notification_template_icon_low_bg = 0x7f080193;
        public static final int notification_tile_bg = 0x7f080194;
        public static final int notify_panel_notification_icon_bg = 0x7f080195;
        /**
         * The last pair in this class holds its highest value, 0x7f0801a2; it follows 0x7f080195
         * after a jump, so neither value is one more than the notification run's last.
         */
        public static final int tooltip_frame_dark = 0x7f0801a1;
        public static final int tooltip_frame_light = 0x7f0801a2;
    }

    /**
     * Same rules as DrawableIds with 0x7f10 as the upper half: names in ascending character-code
     * order and values strictly rising from 0x7f100000 to 0x7f100189. They form two consecutive
     * runs, 0x7f100000 to 0x7f100026 and 0x7f1000fc to 0x7f100113, followed by two lone values.
     */
    public static final class StringIds {

        /**
         * The first run takes thirty-nine consecutive values, 0x7f100000 to 0x7f100026, ending at
         * abc_toolbar_collapse_description. Since the class starts at the low end of its range,
         * the offset of each constant here equals its position from zero, such as abc_capital_off
         * at 0x7f100006 being the seventh.
         */
        public static final int abc_action_bar_home_description = 0x7f100000;
        public static final int abc_action_bar_up_description = 0x7f100001;
        public static final int abc_action_menu_overflow_description = 0x7f100002;
        public static final int abc_action_mode_done = 0x7f100003;
        /**
         * Sorting puts abc_activity_chooser_view_see_all at 0x7f100004 before
         * abc_activitychooserview_choose_application at 0x7f100005, because after abc_activity the
         * underscore sorts before c.
         */
        public static final int abc_activity_chooser_view_see_all = 0x7f100004;
        public static final int abc_activitychooserview_choose_application = 0x7f100005;
        public static final int abc_capital_off = 0x7f100006;
        public static final int abc_capital_on = 0x7f100007;
        public static final int abc_font_family_body_1_material = 0x7f100008;
        public static final int abc_font_family_body_2_material = 0x7f100009;
        public static final int abc_font_family_button_material = 0x7f10000a;
        public static final int abc_font_family_caption_material = 0x7f10000b;
        /**
         * The four display levels 1 to 4 hold consecutive values 0x7f10000c to 0x7f10000f, so
         * level n is 0x7f10000b + n within this run.
         */
        public static final int abc_font_family_display_1_material = 0x7f10000c;
        public static final int abc_font_family_display_2_material = 0x7f10000d;
        public static final int abc_font_family_display_3_material = 0x7f10000e;
        public static final int abc_font_family_display_4_material = 0x7f10000f;
        public static final int abc_font_family_headline_material = 0x7f100010;
        public static final int abc_font_family_menu_material = 0x7f100011;
        public static final int abc_font_family_subhead_material = 0x7f100012;
        public static final int abc_font_family_title_material = 0x7f100013;
        /**
         * Nine menu shortcut labels fill 0x7f100014 to 0x7f10001c, and abc_prepend_shortcut_label
         * follows at 0x7f10001d because p sorts after m.
         */
        public static final int abc_menu_alt_shortcut_label = 0x7f100014;
        public static final int abc_menu_ctrl_shortcut_label = 0x7f100015;
        public static final int abc_menu_delete_shortcut_label = 0x7f100016;
        public static final int abc_menu_enter_shortcut_label = 0x7f100017;
        public static final int abc_menu_function_shortcut_label = 0x7f100018;
        public static final int abc_menu_meta_shortcut_label = 0x7f100019;
        public static final int abc_menu_shift_shortcut_label = 0x7f10001a;
        public static final int abc_menu_space_shortcut_label = 0x7f10001b;
        public static final int abc_menu_sym_shortcut_label = 0x7f10001c;
        public static final int abc_prepend_shortcut_label = 0x7f10001d;
        /**
         * abc_search_hint at 0x7f10001e precedes the abc_searchview constants because the
         * underscore after search sorts before v; the five searchview descriptions then take
         * 0x7f10001f to 0x7f100023.
         */
        public static final int abc_search_hint = 0x7f10001e;
        public static final int abc_searchview_description_clear = 0x7f10001f;
        public static final int abc_searchview_description_query = 0x7f100020;
        public static final int abc_searchview_description_search = 0x7f100021;
        public static final int abc_searchview_description_submit = 0x7f100022;
        public static final int abc_searchview_description_voice = 0x7f100023;
        public static final int abc_shareactionprovider_share_with = 0x7f100024;
        public static final int abc_shareactionprovider_share_with_application = 0x7f100025;
        public static final int abc_toolbar_collapse_description = 0x7f100026;
        /**
         * The second run starts here at 0x7f1000fc, a jump of 0xd6 after 0x7f100026, and runs
         * twenty-four consecutive values to mr_user_route_category_name at 0x7f100113. Within it
         * mr_button_content_description comes before the mr_cast names because b sorts before c.
         */
        public static final int mr_button_content_description = 0x7f1000fc;
        public static final int mr_cast_button_connected = 0x7f1000fd;
        public static final int mr_cast_button_connecting = 0x7f1000fe;
        public static final int mr_cast_button_disconnected = 0x7f1000ff;
        public static final int mr_cast_dialog_title_view_placeholder = 0x7f100100;
        public static final int mr_chooser_searching = 0x7f100101;
        public static final int mr_chooser_title = 0x7f100102;
        public static final int mr_controller_album_art = 0x7f100103;
        public static final int mr_controller_casting_screen = 0x7f100104;
        public static final int mr_controller_close_description = 0x7f100105;
        public static final int mr_controller_collapse_group = 0x7f100106;
        public static final int mr_controller_disconnect = 0x7f100107;
        public static final int mr_controller_expand_group = 0x7f100108;
        public static final int mr_controller_no_info_available = 0x7f100109;
        public static final int mr_controller_no_media_selected = 0x7f10010a;
        /**
         * Pause, play and stop take consecutive values 0x7f10010b to 0x7f10010d, and
         * mr_controller_stop_casting follows at 0x7f10010e because mr_controller_stop is a prefix
         * of it and so sorts first.
         */
        public static final int mr_controller_pause = 0x7f10010b;
        public static final int mr_controller_play = 0x7f10010c;
        public static final int mr_controller_stop = 0x7f10010d;
        public static final int mr_controller_stop_casting = 0x7f10010e;
        public static final int mr_controller_volume_slider = 0x7f10010f;
        public static final int mr_dialog_device_header = 0x7f100110;
        public static final int mr_dialog_route_header = 0x7f100111;
        public static final int mr_system_route_name = 0x7f100112;
        public static final int mr_user_route_category_name = 0x7f100113;
        /**
         * Both remaining constants stand alone: search_menu_title at 0x7f100181 and
         * status_bar_notification_info_overflow at 0x7f100189 are eight apart, with no constant of
         * this class between them.
         */
        public static final int search_menu_title = 0x7f100181;
        /**
         * The highest value in StringIds, 0x7f100189; as a compile-time constant it is copied into
         * each class that reads it, so callers see a change only after being recompiled.
         */
        public static final int status_bar_notification_info_overflow = 0x7f100189;
    }
}
