/*
 * Declares 1814 named int constants whose values run from 2131296256 to 2131298069, rising by one
 * in the order the names are declared, so no two names share a value. There are no methods and no
 * instance fields, and nothing is computed at run time; other code can only read the numbers. Each
 * field is a compile-time constant variable, so Java copies its value into every class that reads
 * it when that class is compiled. A changed or renumbered value therefore reaches only code that
 * is recompiled against this file, while older compiled code keeps the old number.
 */
package com.fenvovan;

/**
 * Declared final, so no subclass can add members or shadow a constant. Every member is a static
 * final int set by a literal, so a reference to any of them is resolved at compile time and does
 * not trigger this class's initialisation. With no constructor written, Java supplies a public
 * no-argument one, but an instance would carry no state of its own.
 */
public final class ViewIds {

    /**
     * ALT holds the lowest value, 2131296256. Subtracting it from any constant gives that
     * constant's zero-based position in the list: ALT gives 0, WET_GAIN (2131296297) gives 41, and
     * your_turn_tip_layout (2131298069) gives 1813. A lookup table indexed this way therefore
     * needs exactly 1814 slots, and any value outside that span belongs to none of these names.
     */
    public static final int ALT=2131296256;

    /**
     * The first 42 constants, ALT through WET_GAIN (2131296256 to 2131296297), all have names that
     * begin with a capital letter. This includes the mixed-case CustomActionBar and
     * PasswordInputView. They come ahead of every lowercase name because capitals have lower
     * character codes (65 to 90) than lowercase letters (97 to 122).
     */
    public static final int CTRL=2131296257;

    /**
     * CustomActionBar (2131296258) is a separate constant from custom_action_bar (2131296558) and
     * custom_actionbar (2131296559), which lie 300 and 301 above it. The three names differ only
     * in case and underscores, so using the wrong spelling still compiles but yields a different
     * number. The exact name has to be copied.
     */
    public static final int CustomActionBar=2131296258;

    /**
     * A plain name cannot be turned into its SB_ partner by a fixed offset. DAMPING (2131296259)
     * and SB_DAMPING (2131296275) are 16 apart, and DRY_GAIN to SB_DRY_GAIN is also 16. ROOM_SIZE
     * (2131296274) to SB_ROOM_SIZE (2131296286) is only 12, and for STEREO_WIDTH the SB_ value is
     * 5 lower. Each partner must be named explicitly.
     */
    public static final int DAMPING=2131296259;

    public static final int DRY_GAIN=2131296260;

    /**
     * FILL (2131296261) and the lowercase fill (2131296675) are two distinct constants 414 apart.
     * Java names are case-sensitive, so one cannot stand in for the other in a comparison or a
     * case label.
     */
    public static final int FILL=2131296261;

    public static final int FUNCTION=2131296262;

    public static final int META=2131296263;

    /**
     * The seven OPTION_ constants (2131296264 to 2131296270) and the seven SB_OPTION_ constants
     * (2131296277 to 2131296283) appear in the same suffix order, so each pair is exactly 13
     * apart. For example, OPTION_RT60 is 2131296268 and SB_OPTION_RT60 is 2131296281. This holds
     * only while no new name is declared inside either run or between the runs; one insertion
     * would shift the gap for every later pair.
     */
    public static final int OPTION_DAMP=2131296264;

    public static final int OPTION_DIFFUSION1=2131296265;

    public static final int OPTION_DRY=2131296266;

    public static final int OPTION_PREDELAY=2131296267;

    public static final int OPTION_RT60=2131296268;

    public static final int OPTION_WET=2131296269;

    public static final int OPTION_WIDTH=2131296270;

    /**
     * PRE_DELAY (2131296271) and SB_PRE_DELAY (2131296284) also differ by 13. The next pair,
     * REVERBERANCE (2131296273) and SB_REVERBERANCE (2131296285), differs by 12. So the
     * neighbouring OPTION_ gap of 13 is not a general rule for the SB_ names.
     */
    public static final int PRE_DELAY=2131296271;

    /**
     * PasswordInputView (2131296272) has no numeric link to the lowercase password (2131297284),
     * which lies 1012 positions later. Code that tests for one never matches the other.
     */
    public static final int PasswordInputView=2131296272;

    public static final int REVERBERANCE=2131296273;

    public static final int ROOM_SIZE=2131296274;

    /**
     * The 16 SB_ constants form one unbroken run from SB_DAMPING (2131296275) to SB_WET_GAIN
     * (2131296290). A test of v >= SB_DAMPING && v <= SB_WET_GAIN therefore matches exactly these
     * 16 values today. Adding a name that falls inside the run would pull that new value into such
     * a range test and push SHIFT and every later constant up by one.
     */
    public static final int SB_DAMPING=2131296275;

    public static final int SB_DRY_GAIN=2131296276;

    public static final int SB_OPTION_DAMP=2131296277;

    public static final int SB_OPTION_DIFFUSION1=2131296278;

    public static final int SB_OPTION_DRY=2131296279;

    public static final int SB_OPTION_PREDELAY=2131296280;

    public static final int SB_OPTION_RT60=2131296281;

    public static final int SB_OPTION_WET=2131296282;

    public static final int SB_OPTION_WIDTH=2131296283;

    public static final int SB_PRE_DELAY=2131296284;

    public static final int SB_REVERBERANCE=2131296285;

    public static final int SB_ROOM_SIZE=2131296286;

    /**
     * In three of these pairs the SB_ constant is lower than the plain one. SB_STEREO_WIDTH
     * (2131296287) is 5 below STEREO_WIDTH (2131296292), and SB_TONE_HIGH (2131296288) is 7 below
     * TONE_HIGH (2131296295). SB_TONE_LOW and SB_WET_GAIN are also 7 below TONE_LOW and WET_GAIN.
     */
    public static final int SB_STEREO_WIDTH=2131296287;

    public static final int SB_TONE_HIGH=2131296288;

    public static final int SB_TONE_LOW=2131296289;

    public static final int SB_WET_GAIN=2131296290;

    public static final int SHIFT=2131296291;

    public static final int STEREO_WIDTH=2131296292;

    public static final int STROKE=2131296293;

    public static final int SYM=2131296294;

    public static final int TONE_HIGH=2131296295;

    public static final int TONE_LOW=2131296296;

    public static final int WET_GAIN=2131296297;

    /**
     * about_agreement is the first constant with a lowercase name, at 2131296298, which is
     * position 42. All lowercase names follow from here up to the last constant.
     */
    public static final int about_agreement=2131296298;

    public static final int about_version=2131296299;

    public static final int accept=2131296300;

    public static final int account=2131296301;

    public static final int action=2131296302;

    /**
     * action0 (2131296303) sits between action (2131296302) and action_back (2131296304). A digit
     * (code 48) has a lower character code than an underscore (code 95), so a digit suffix comes
     * before an underscore suffix on the same stem.
     */
    public static final int action0=2131296303;

    public static final int action_back=2131296304;

    /**
     * The seven action_bar names, from action_bar (2131296305) to action_bar_title (2131296311),
     * are consecutive. A range test over them would match exactly these seven until a new
     * action_bar name is added among them.
     */
    public static final int action_bar=2131296305;

    public static final int action_bar_activity_content=2131296306;

    public static final int action_bar_container=2131296307;

    public static final int action_bar_root=2131296308;

    public static final int action_bar_spinner=2131296309;

    public static final int action_bar_subtitle=2131296310;

    public static final int action_bar_title=2131296311;

    public static final int action_close=2131296312;

    public static final int action_container=2131296313;

    public static final int action_context_bar=2131296314;

    public static final int action_divider=2131296315;

    public static final int action_image=2131296316;

    public static final int action_menu=2131296317;

    public static final int action_menu_divider=2131296318;

    public static final int action_menu_presenter=2131296319;

    public static final int action_mode_bar=2131296320;

    public static final int action_mode_bar_stub=2131296321;

    public static final int action_mode_close_button=2131296322;

    public static final int action_right=2131296323;

    public static final int action_settings=2131296324;

    public static final int action_text=2131296325;

    public static final int action_title=2131296326;

    public static final int actionbar_return=2131296327;

    public static final int actions=2131296328;

    public static final int activity_chooser_view_content=2131296329;

    public static final int add=2131296330;

    public static final int adjust_height=2131296331;

    public static final int adjust_width=2131296332;

    public static final int admin_gridview=2131296333;

    public static final int alertTitle=2131296334;

    public static final int alignBounds=2131296335;

    public static final int alignMargins=2131296336;

    public static final int all=2131296337;

    public static final int all_person_cb=2131296338;

    public static final int all_person_layout=2131296339;

    public static final int all_person_tv=2131296340;

    public static final int alone_sing_layout=2131296341;

    public static final int always=2131296342;

    public static final int anchored=2131296343;

    public static final int appbar=2131296344;

    public static final int area_item_content=2131296345;

    public static final int area_item_name=2131296346;

    public static final int artist_search_et=2131296347;

    public static final int artist_search_layout=2131296348;

    public static final int artist_search_tv=2131296349;

    public static final int aspect_video_layout=2131296350;

    public static final int async=2131296351;

    public static final int auto=2131296352;

    public static final int auto_size_view=2131296353;

    public static final int automatic=2131296354;

    public static final int av_1=2131296355;

    public static final int av_2=2131296356;

    public static final int av_3=2131296357;

    /**
     * avatar, avatar1, avatar2, avatar_layout and avatar_owner take the five consecutive values
     * 2131296358 to 2131296362. As with action0, the digit suffixes come before the underscore
     * ones, so avatar1 is avatar plus 1 and avatar2 is avatar plus 2.
     */
    public static final int avatar=2131296358;

    public static final int avatar1=2131296359;

    public static final int avatar2=2131296360;

    public static final int avatar_layout=2131296361;

    public static final int avatar_owner=2131296362;

    public static final int back=2131296363;

    public static final int background=2131296364;

    public static final int backward=2131296365;

    public static final int banner=2131296366;

    public static final int barrier=2131296367;

    public static final int base=2131296368;

    public static final int beginning=2131296369;

    public static final int bg=2131296370;

    public static final int blocking=2131296371;

    public static final int both=2131296372;

    public static final int bottom=2131296373;

    /**
     * bottom_layout (2131296374) and botttom_layout (2131296377) are two separate constants three
     * apart. Both names compile, so mistyping one for the other fails silently with a different
     * number rather than with a compile error.
     */
    public static final int bottom_layout=2131296374;

    public static final int bottom_line=2131296375;

    public static final int bottom_text=2131296376;

    public static final int botttom_layout=2131296377;

    public static final int box_action=2131296378;

    public static final int box_body=2131296379;

    public static final int box_count=2131296380;

    public static final int box_delete=2131296381;

    public static final int box_emoji_change=2131296382;

    public static final int box_err=2131296383;

    public static final int box_gmf=2131296384;

    public static final int box_head=2131296385;

    public static final int box_honor=2131296386;

    public static final int box_img=2131296387;

    public static final int box_info=2131296388;

    public static final int box_lottie_animation=2131296389;

    public static final int box_msg=2131296390;

    public static final int box_new_year_chorus=2131296391;

    public static final int box_new_year_vote=2131296392;

    public static final int box_search=2131296393;

    public static final int box_user_info=2131296394;

    public static final int box_vote=2131296395;

    public static final int browser_actions_header_text=2131296396;

    public static final int browser_actions_menu_item_icon=2131296397;

    public static final int browser_actions_menu_item_text=2131296398;

    public static final int browser_actions_menu_items=2131296399;

    public static final int browser_actions_menu_view=2131296400;

    /**
     * btDelete (2131296401), box_delete (2131296381), btn_delete (2131296419) and icon_delete
     * (2131296754) are four unrelated values. Code that must react to any of them has to list each
     * one.
     */
    public static final int btDelete=2131296401;

    public static final int btn_add_account=2131296402;

    public static final int btn_add_focus=2131296403;

    public static final int btn_agreed=2131296404;

    public static final int btn_attention=2131296405;

    public static final int btn_bottom_action=2131296406;

    public static final int btn_cancel=2131296407;

    public static final int btn_change_account=2131296408;

    public static final int btn_chat=2131296409;

    public static final int btn_chorus=2131296410;

    public static final int btn_chorus_song=2131296411;

    public static final int btn_clean_history=2131296412;

    public static final int btn_commit=2131296413;

    public static final int btn_confirm=2131296414;

    public static final int btn_contribution=2131296415;

    public static final int btn_create=2131296416;

    public static final int btn_create_room=2131296417;

    public static final int btn_create_room_now=2131296418;

    public static final int btn_delete=2131296419;

    public static final int btn_enter=2131296420;

    public static final int btn_fb=2131296421;

    public static final int btn_forgot_password=2131296422;

    public static final int btn_history_song=2131296423;

    public static final int btn_hot_song=2131296424;

    public static final int btn_line=2131296425;

    public static final int btn_logout=2131296426;

    public static final int btn_manage=2131296427;

    public static final int btn_music_mode=2131296428;

    public static final int btn_mv_mode=2131296429;

    public static final int btn_one=2131296430;

    public static final int btn_open_url=2131296431;

    public static final int btn_over=2131296432;

    public static final int btn_pause=2131296433;

    public static final int btn_pay_questions=2131296434;

    public static final int btn_phone=2131296435;

    public static final int btn_play=2131296436;

    public static final int btn_play_all=2131296437;

    public static final int btn_rc_forgot_password=2131296438;

    public static final int btn_rc_register=2131296439;

    public static final int btn_record=2131296440;

    public static final int btn_register=2131296441;

    public static final int btn_reject=2131296442;

    public static final int btn_resing=2131296443;

    public static final int btn_sd_register=2131296444;

    public static final int btn_search=2131296445;

    public static final int btn_send=2131296446;

    public static final int btn_send_captcha=2131296447;

    public static final int btn_setting=2131296448;

    public static final int btn_setting_normal=2131296449;

    public static final int btn_setting_senior=2131296450;

    public static final int btn_share=2131296451;

    public static final int btn_show_score_tips=2131296452;

    public static final int btn_singer_song=2131296453;

    /**
     * btn_fenvovan (2131296454) is exactly one above btn_singer_song (2131296453). A name's value
     * comes from its position in this list, not from where its spelling would sort, so a
     * maintainer cannot predict a number from the name alone.
     */
    public static final int btn_fenvovan=2131296454;

    /**
     * btn_skip_ending (2131296455), btn_skip_ending2 (2131296456), btn_skip_prelude (2131296457)
     * and btn_skip_prelude2 (2131296458) are consecutive. Each "2" form is its base plus one, but
     * only because nothing is declared between them; an added name there would break that plus-one
     * relation.
     */
    public static final int btn_skip_ending=2131296455;

    public static final int btn_skip_ending2=2131296456;

    public static final int btn_skip_prelude=2131296457;

    public static final int btn_skip_prelude2=2131296458;

    public static final int btn_song_search=2131296459;

    public static final int btn_songs_cantata=2131296460;

    public static final int btn_songs_chorus=2131296461;

    public static final int btn_songs_history=2131296462;

    public static final int btn_songs_singer=2131296463;

    public static final int btn_start_record=2131296464;

    public static final int btn_step_done=2131296465;

    public static final int btn_transfer_background=2131296466;

    public static final int btn_two=2131296467;

    public static final int btn_voice=2131296468;

    public static final int btn_vote=2131296469;

    public static final int button=2131296470;

    public static final int button1=2131296471;

    public static final int buttonPanel=2131296472;

    public static final int c_password=2131296473;

    public static final int cache_cb=2131296474;

    public static final int cache_layout=2131296475;

    public static final int cache_tv=2131296476;

    public static final int cancel=2131296477;

    public static final int cancel_action=2131296478;

    public static final int cancel_button=2131296479;

    public static final int captcha=2131296480;

    public static final int cb=2131296481;

    public static final int cb_denoise=2131296482;

    public static final int cb_disabled_high_stereo=2131296483;

    public static final int cb_disabled_original_music=2131296484;

    public static final int cb_login_checkbox=2131296485;

    public static final int cb_show_rtt_statistics=2131296486;

    public static final int cb_use_aac=2131296487;

    public static final int cb_use_original=2131296488;

    public static final int cbo_auto_exchange=2131296489;

    public static final int cbo_check=2131296490;

    public static final int cbo_selector=2131296491;

    public static final int center=2131296492;

    public static final int center_horizontal=2131296493;

    public static final int center_vertical=2131296494;

    public static final int chains=2131296495;

    public static final int chat_bar_layout=2131296496;

    public static final int chat_dotbar=2131296497;

    public static final int chat_vpFace=2131296498;

    public static final int check_icon=2131296499;

    public static final int checkbox=2131296500;

    public static final int chorus_cover_layout=2131296501;

    public static final int chorus_info_btn=2131296502;

    public static final int chorus_info_tv=2131296503;

    public static final int chorus_invite_people=2131296504;

    public static final int chorus_me_avatar=2131296505;

    public static final int chorus_me_cover=2131296506;

    public static final int chorus_me_layout=2131296507;

    public static final int chorus_mv_preview_layout=2131296508;

    public static final int chorus_mv_sing_layout=2131296509;

    public static final int chorus_num_sing_tv=2131296510;

    public static final int chorus_other_avatar=2131296511;

    public static final int chorus_other_cover=2131296512;

    public static final int chorus_other_layout=2131296513;

    public static final int chorus_radiogroup=2131296514;

    public static final int chorus_sing_layout=2131296515;

    public static final int chorus_tab_border=2131296516;

    public static final int chosen_song_title=2131296517;

    public static final int chosen_view=2131296518;

    public static final int chronometer=2131296519;

    public static final int circle=2131296520;

    public static final int city=2131296521;

    public static final int clip_horizontal=2131296522;

    public static final int clip_vertical=2131296523;

    public static final int close=2131296524;

    public static final int close2=2131296525;

    public static final int collapseActionView=2131296526;

    public static final int collapsed=2131296527;

    public static final int collapsing_toolbar=2131296528;

    public static final int com_facebook_body_frame=2131296529;

    public static final int com_facebook_button_xout=2131296530;

    public static final int com_facebook_device_auth_instructions=2131296531;

    public static final int com_facebook_fragment_container=2131296532;

    public static final int com_facebook_login_fragment_progress_bar=2131296533;

    public static final int com_facebook_smart_instructions_0=2131296534;

    public static final int com_facebook_smart_instructions_or=2131296535;

    public static final int com_facebook_tooltip_bubble_view_bottom_pointer=2131296536;

    public static final int com_facebook_tooltip_bubble_view_text_body=2131296537;

    public static final int com_facebook_tooltip_bubble_view_top_pointer=2131296538;

    public static final int comment_count=2131296539;

    public static final int confirm_pwd=2131296540;

    public static final int confirm_to_sing_tv=2131296541;

    public static final int confirmation_code=2131296542;

    /**
     * container (2131296543), container1 (2131296544) and container2 (2131296545) are consecutive.
     * fl_container (2131296683) and fl_container2 (2131296684), and view_container (2131298003),
     * are separate values. A check for one container name never matches another.
     */
    public static final int container=2131296543;

    public static final int container1=2131296544;

    public static final int container2=2131296545;

    /**
     * content (2131296546), contentFrame (2131296547), contentPanel (2131296548), content_frame
     * (2131296549) and content_layout (2131296550) follow plain character-code order. Capitals (F
     * is 70, P is 80) come before the underscore (95), and the underscore comes before lowercase
     * letters. contentFrame and content_frame are therefore two different numbers.
     */
    public static final int content=2131296546;

    public static final int contentFrame=2131296547;

    public static final int contentPanel=2131296548;

    public static final int content_frame=2131296549;

    public static final int content_layout=2131296550;

    public static final int coordinator=2131296551;

    public static final int count=2131296552;

    public static final int country=2131296553;

    public static final int cover_bg=2131296554;

    public static final int ctv_group=2131296555;

    public static final int custom=2131296556;

    public static final int customPanel=2131296557;

    /**
     * custom_action_bar (2131296558) and custom_actionbar (2131296559) are adjacent and differ by
     * one. The two spellings are easy to swap, and the compiler accepts either.
     */
    public static final int custom_action_bar=2131296558;

    public static final int custom_actionbar=2131296559;

    public static final int cut_line1=2131296560;

    public static final int cut_line2=2131296561;

    public static final int daily_content_pager=2131296562;

    public static final int daily_date_pager=2131296563;

    public static final int daily_title_item_date=2131296564;

    public static final int daily_title_item_week=2131296565;

    public static final int dark=2131296566;

    public static final int decor_content_parent=2131296567;

    public static final int default_activity_button=2131296568;

    public static final int del_all=2131296569;

    public static final int delete_without_save_btn=2131296570;

    public static final int dermabrasion_layout=2131296571;

    public static final int dermabrasion_switch_cb=2131296572;

    public static final int design_bottom_sheet=2131296573;

    public static final int design_menu_item_action_area=2131296574;

    public static final int design_menu_item_action_area_stub=2131296575;

    public static final int design_menu_item_text=2131296576;

    public static final int design_navigation_view=2131296577;

    /**
     * designationLayout (2131296578) and designation_layout (2131296580) are two apart, with
     * designation_iv (2131296579) between them. The camel-case and underscore spellings refer to
     * different values.
     */
    public static final int designationLayout=2131296578;

    public static final int designation_iv=2131296579;

    public static final int designation_layout=2131296580;

    public static final int dialog=2131296581;

    public static final int dialog_ktv_cancel=2131296582;

    public static final int dialog_ktv_exit=2131296583;

    public static final int dialog_ktv_min=2131296584;

    public static final int dig_gainer=2131296585;

    public static final int dig_sender=2131296586;

    public static final int dimensions=2131296587;

    public static final int direct=2131296588;

    public static final int disableHome=2131296589;

    public static final int disabled=2131296590;

    public static final int discover_new_icon=2131296591;

    public static final int display_always=2131296592;

    public static final int divide_line=2131296593;

    public static final int divider=2131296594;

    public static final int divider1=2131296595;

    public static final int divider2=2131296596;

    public static final int done=2131296597;

    public static final int dot=2131296598;

    public static final int download_state_iv=2131296599;

    public static final int dv1=2131296600;

    public static final int dv2=2131296601;

    public static final int dv3=2131296602;

    public static final int dwn_progressbar=2131296603;

    public static final int edit_announcement_arrow_iv=2131296604;

    public static final int edit_bg_arrow_iv=2131296605;

    public static final int edit_code=2131296606;

    public static final int edit_input=2131296607;

    public static final int edit_introduction=2131296608;

    public static final int edit_people_count_arrow_iv=2131296609;

    public static final int edit_query=2131296610;

    public static final int edt_msg=2131296611;

    public static final int emojiBtn=2131296612;

    public static final int emoji_layout=2131296613;

    public static final int empty_icon=2131296614;

    public static final int empty_layout=2131296615;

    public static final int empty_text_desc=2131296616;

    public static final int empty_tips=2131296617;

    public static final int empty_view=2131296618;

    public static final int end=2131296619;

    public static final int end_padder=2131296620;

    public static final int enterAlways=2131296621;

    public static final int enterAlwaysCollapsed=2131296622;

    public static final int enter_permission_layout=2131296623;

    public static final int error_layout=2131296624;

    public static final int et_account=2131296625;

    public static final int et_desc=2131296626;

    public static final int et_email=2131296627;

    public static final int et_password=2131296628;

    public static final int et_sign_input=2131296629;

    public static final int et_song_name=2131296630;

    public static final int et_url=2131296631;

    public static final int evaluate_desc=2131296632;

    public static final int event_banner_iv=2131296633;

    public static final int event_content_tv=2131296634;

    public static final int exitUntilCollapsed=2131296635;

    public static final int expand_activities_button=2131296636;

    public static final int expand_item_name=2131296637;

    public static final int expanded=2131296638;

    public static final int expanded_menu=2131296639;

    public static final int extra_text=2131296640;

    public static final int fab_crop=2131296641;

    public static final int fab_label=2131296642;

    public static final int fab_ok=2131296643;

    public static final int face_choose_iv=2131296644;

    public static final int facelistitem_imgFace=2131296645;

    public static final int family_dynamic_header=2131296646;

    public static final int family_info=2131296647;

    public static final int family_item=2131296648;

    public static final int family_photo=2131296649;

    public static final int fb_page=2131296650;

    public static final int feed_back=2131296651;

    public static final int feed_item_addr=2131296652;

    public static final int feed_item_avatar=2131296653;

    public static final int feed_item_cmt=2131296654;

    public static final int feed_item_content=2131296655;

    public static final int feed_item_del_iv=2131296656;

    public static final int feed_item_del_layout=2131296657;

    public static final int feed_item_del_tv=2131296658;

    public static final int feed_item_layout=2131296659;

    public static final int feed_item_name=2131296660;

    public static final int feed_item_praise=2131296661;

    public static final int feed_item_publish=2131296662;

    public static final int feed_item_song_layout=2131296663;

    public static final int feed_item_type=2131296664;

    public static final int feed_mark_iv=2131296665;

    public static final int feed_pause=2131296666;

    public static final int feedback=2131296667;

    public static final int feedback_tv=2131296668;

    public static final int fflv_options=2131296669;

    public static final int fg_sing_setting=2131296670;

    public static final int fil_new_video_clips=2131296671;

    public static final int file_download_desc=2131296672;

    public static final int file_download_progress=2131296673;

    public static final int file_download_title=2131296674;

    /**
     * fill (2131296675) begins a run of four: fill_horizontal (2131296676), fill_vertical
     * (2131296677) and filled (2131296678). None of these equals the uppercase FILL (2131296261).
     */
    public static final int fill=2131296675;

    public static final int fill_horizontal=2131296676;

    public static final int fill_vertical=2131296677;

    public static final int filled=2131296678;

    public static final int filter_spinner=2131296679;

    public static final int find_pwd=2131296680;

    public static final int fixed=2131296681;

    public static final int fl_bind=2131296682;

    public static final int fl_container=2131296683;

    public static final int fl_container2=2131296684;

    public static final int fl_inner=2131296685;

    public static final int fl_layout=2131296686;

    public static final int fl_left=2131296687;

    public static final int fl_menu=2131296688;

    public static final int fl_refresh=2131296689;

    public static final int fl_right=2131296690;

    public static final int flip=2131296691;

    public static final int focus=2131296692;

    public static final int focused_person_cb=2131296693;

    public static final int focused_person_layout=2131296694;

    public static final int focused_person_tv=2131296695;

    public static final int forever=2131296696;

    public static final int forward=2131296697;

    public static final int fragment_holder=2131296698;

    public static final int fragment_holder_nav_bar=2131296699;

    public static final int fragment_login=2131296700;

    public static final int fri_rank_empty_layout=2131296701;

    public static final int fri_rank_listview=2131296702;

    public static final int friend_chosen_state_iv=2131296703;

    public static final int friend_layout=2131296704;

    public static final int friend_limit_text_title=2131296705;

    public static final int friends_content=2131296706;

    public static final int from_ktv_tv=2131296707;

    public static final int full_phone_num=2131296708;

    public static final int function_btn_container=2131296709;

    public static final int gender=2131296710;

    public static final int ghost_view=2131296711;

    public static final int gif_ibtn_rank=2131296712;

    public static final int giftLayout=2131296713;

    public static final int gift_count=2131296714;

    public static final int gift_giving_peoples=2131296715;

    public static final int gift_tip_view=2131296716;

    public static final int gone=2131296717;

    public static final int grid=2131296718;

    /**
     * grid (2131296718), grid_view (2131296719) and gridview (2131296720) are consecutive but
     * distinct. admin_gridview (2131296333), photo_gridview (2131297302) and share_gridview
     * (2131297598) lie elsewhere, so a name ending in gridview says nothing about its numeric
     * neighbourhood.
     */
    public static final int grid_view=2131296719;

    public static final int gridview=2131296720;

    public static final int group_divider=2131296721;

    public static final int groups=2131296722;

    public static final int guide_btn_i_known=2131296723;

    public static final int guide_ktv_im_mic_bottom=2131296724;

    public static final int guide_ktv_im_mic_layout=2131296725;

    public static final int guide_ktv_im_mic_top=2131296726;

    public static final int gv_photo_list=2131296727;

    public static final int gv_song=2131296728;

    public static final int have_set=2131296729;

    /**
     * headImage (2131296730), headView (2131296731), head_divider (2131296732), head_image
     * (2131296733), header (2131296734) and header_view (2131296735) are six consecutive values.
     * headImage and head_image are three apart, and headView and header_view are four apart.
     */
    public static final int headImage=2131296730;

    public static final int headView=2131296731;

    public static final int head_divider=2131296732;

    public static final int head_image=2131296733;

    public static final int header=2131296734;

    public static final int header_view=2131296735;

    public static final int height=2131296736;

    public static final int hidden=2131296737;

    public static final int history_list=2131296738;

    public static final int home=2131296739;

    public static final int homeAsUp=2131296740;

    public static final int home_banner=2131296741;

    public static final int home_header_view=2131296742;

    public static final int home_pull_refresh_view=2131296743;

    public static final int home_tab_border=2131296744;

    public static final int horizontal=2131296745;

    public static final int hot_search_flow_layout=2131296746;

    public static final int ibtn_back=2131296747;

    public static final int ibtn_bind_room=2131296748;

    public static final int ibtn_close=2131296749;

    public static final int ibtn_music=2131296750;

    public static final int ibtn_refresh=2131296751;

    public static final int ibtn_search=2131296752;

    public static final int icon=2131296753;

    public static final int icon_delete=2131296754;

    public static final int icon_group=2131296755;

    public static final int icon_mtv=2131296756;

    public static final int icon_only=2131296757;

    public static final int icon_view=2131296758;

    public static final int id=2131296759;

    public static final int id_clear_history=2131296760;

    /**
     * id_viewpager (2131296761), viewPager (2131298002), viewpager (2131298006) and vp_pager
     * (2131298009) are four separate constants. Code that looks for a pager by one of these
     * numbers will not match the others.
     */
    public static final int id_viewpager=2131296761;

    public static final int ifRoom=2131296762;

    public static final int ig_page=2131296763;

    public static final int im_add_fri_layout=2131296764;

    public static final int im_add_line_friends=2131296765;

    public static final int im_add_wechat_friends=2131296766;

    public static final int im_chat_holdview=2131296767;

    public static final int im_chat_item_avatar=2131296768;

    public static final int im_chat_item_content=2131296769;

    public static final int im_chat_item_icon=2131296770;

    public static final int im_chat_item_msg=2131296771;

    public static final int im_chat_item_multi_layout=2131296772;

    public static final int im_chat_item_name=2131296773;

    public static final int im_chat_item_time=2131296774;

    public static final int im_chat_item_type=2131296775;

    public static final int im_chat_item_unread=2131296776;

    public static final int im_chat_item_which=2131296777;

    public static final int im_chat_listview=2131296778;

    public static final int im_chat_new_iv=2131296779;

    public static final int im_chosen_cb=2131296780;

    public static final int im_contact_del_all=2131296781;

    public static final int im_contact_item_attention=2131296782;

    public static final int im_contact_item_content=2131296783;

    public static final int im_contact_item_dynamic=2131296784;

    public static final int im_contact_item_icon=2131296785;

    public static final int im_contact_item_layout=2131296786;

    public static final int im_contact_item_name=2131296787;

    public static final int im_contact_item_title=2131296788;

    public static final int im_contact_line=2131296789;

    public static final int im_contact_search_et=2131296790;

    public static final int im_contact_search_layout=2131296791;

    public static final int im_contact_search_tv=2131296792;

    public static final int im_enter_ktv_layout=2131296793;

    public static final int im_enter_ktv_tv=2131296794;

    public static final int im_friend_add=2131296795;

    public static final int im_friend_new_iv=2131296796;

    public static final int im_menu_add_focus=2131296797;

    public static final int im_menu_manage_group=2131296798;

    public static final int im_search_part=2131296799;

    public static final int im_tab_attention=2131296800;

    public static final int im_tab_group=2131296801;

    public static final int im_tab_msg=2131296802;

    public static final int im_tab_rg=2131296803;

    public static final int image=2131296804;

    public static final int img_add=2131296805;

    public static final int img_avatar=2131296806;

    public static final int img_bg=2131296807;

    public static final int img_blur=2131296808;

    public static final int img_border=2131296809;

    public static final int img_brand=2131296810;

    public static final int img_bubble_arrow=2131296811;

    public static final int img_canvas=2131296812;

    public static final int img_check=2131296813;

    public static final int img_close=2131296814;

    public static final int img_container=2131296815;

    public static final int img_controller=2131296816;

    public static final int img_cover=2131296817;

    public static final int img_decorations=2131296818;

    public static final int img_designation_left=2131296819;

    public static final int img_display=2131296820;

    public static final int img_faiture=2131296821;

    public static final int img_favorites=2131296822;

    public static final int img_gif=2131296823;

    public static final int img_gift=2131296824;

    public static final int img_gift1=2131296825;

    /**
     * img_gift2 (2131296826) and img_gift_2 (2131296827) differ only by an underscore and are
     * adjacent. They are two constants, so mixing them changes the value by one without any
     * compile error.
     */
    public static final int img_gift2=2131296826;

    public static final int img_gift_2=2131296827;

    public static final int img_left=2131296828;

    public static final int img_left_button=2131296829;

    public static final int img_less=2131296830;

    public static final int img_level=2131296831;

    public static final int img_limit_text=2131296832;

    public static final int img_list=2131296833;

    public static final int img_logo=2131296834;

    public static final int img_more=2131296835;

    public static final int img_next=2131296836;

    public static final int img_no_read=2131296837;

    public static final int img_open=2131296838;

    public static final int img_owner=2131296839;

    public static final int img_photo=2131296840;

    public static final int img_play=2131296841;

    public static final int img_play_mode=2131296842;

    public static final int img_popularity=2131296843;

    public static final int img_previous=2131296844;

    public static final int img_recoard=2131296845;

    public static final int img_red_wallet=2131296846;

    public static final int img_reward_arrow=2131296847;

    public static final int img_right_button=2131296848;

    public static final int img_room_bg=2131296849;

    public static final int img_singer_level=2131296850;

    public static final int img_sound=2131296851;

    public static final int img_splash=2131296852;

    public static final int img_switch=2131296853;

    public static final int img_upload_error=2131296854;

    public static final int img_voice=2131296855;

    public static final int index=2131296856;

    public static final int indicator=2131296857;

    public static final int indicator1=2131296858;

    public static final int indicator2=2131296859;

    public static final int indicator3=2131296860;

    public static final int info=2131296861;

    public static final int info_action_back=2131296862;

    public static final int info_action_back_iv=2131296863;

    public static final int info_action_back_tv=2131296864;

    public static final int info_layout=2131296865;

    public static final int inline=2131296866;

    public static final int input=2131296867;

    public static final int inputField=2131296868;

    public static final int input_area=2131296869;

    public static final int invisible=2131296870;

    public static final int invite_info_praise_peoples=2131296871;

    public static final int invite_people_num=2131296872;

    public static final int invite_people_to_join=2131296873;

    public static final int italic=2131296874;

    public static final int item_area_container=2131296875;

    public static final int item_artist=2131296876;

    public static final int item_avatar=2131296877;

    public static final int item_bottom_line=2131296878;

    public static final int item_container=2131296879;

    public static final int item_icon=2131296880;

    public static final int item_info_layout=2131296881;

    public static final int item_line=2131296882;

    public static final int item_middle_line=2131296883;

    public static final int item_name=2131296884;

    public static final int item_play_layout=2131296885;

    public static final int item_publish_content=2131296886;

    public static final int item_publish_time=2131296887;

    public static final int item_text=2131296888;

    public static final int item_top_line=2131296889;

    public static final int item_touch_helper_previous_elevation=2131296890;

    public static final int iv=2131296891;

    public static final int iv_activity_float=2131296892;

    public static final int iv_album=2131296893;

    public static final int iv_avatar=2131296894;

    public static final int iv_back=2131296895;

    public static final int iv_background=2131296896;

    public static final int iv_bg=2131296897;

    public static final int iv_check=2131296898;

    public static final int iv_checked=2131296899;

    public static final int iv_checked_record_concert=2131296900;

    /**
     * The five iv_checked_record_ constants (2131296900 to 2131296904) and the five ll_record_
     * constants (2131297091 to 2131297095) share the suffix order concert, custom1, ktv, room,
     * theater. Each pair is therefore 191 apart: for theater, 2131297095 minus 2131296904 is 191.
     * A name added between the two runs would change this gap for every pair.
     */
    public static final int iv_checked_record_custom1=2131296901;

    public static final int iv_checked_record_ktv=2131296902;

    public static final int iv_checked_record_room=2131296903;

    public static final int iv_checked_record_theater=2131296904;

    public static final int iv_clear=2131296905;

    public static final int iv_clear_account=2131296906;

    public static final int iv_clear_email=2131296907;

    public static final int iv_close_box_vote=2131296908;

    public static final int iv_close_score_tips=2131296909;

    public static final int iv_cover=2131296910;

    public static final int iv_crop=2131296911;

    public static final int iv_crop_photo=2131296912;

    public static final int iv_delete=2131296913;

    public static final int iv_detail=2131296914;

    public static final int iv_folder_arrow=2131296915;

    public static final int iv_folder_check=2131296916;

    public static final int iv_frame=2131296917;

    public static final int iv_gift_icon=2131296918;

    public static final int iv_help=2131296919;

    public static final int iv_help2=2131296920;

    public static final int iv_icon=2131296921;

    public static final int iv_icon1=2131296922;

    public static final int iv_icon2=2131296923;

    public static final int iv_image=2131296924;

    public static final int iv_img=2131296925;

    public static final int iv_indicator=2131296926;

    public static final int iv_level=2131296927;

    public static final int iv_likes=2131296928;

    public static final int iv_logo=2131296929;

    public static final int iv_move_setting=2131296930;

    public static final int iv_mv_tag=2131296931;

    public static final int iv_photo=2131296932;

    public static final int iv_play=2131296933;

    public static final int iv_preview=2131296934;

    public static final int iv_rc_clear_account=2131296935;

    public static final int iv_ready_time=2131296936;

    public static final int iv_rotate=2131296937;

    public static final int iv_score_medal=2131296938;

    public static final int iv_sd_clear_account=2131296939;

    public static final int iv_selected=2131296940;

    public static final int iv_source_photo=2131296941;

    public static final int iv_tab_border=2131296942;

    public static final int iv_tab_border2=2131296943;

    public static final int iv_take_photo=2131296944;

    public static final int iv_thumb=2131296945;

    public static final int iv_tone_left=2131296946;

    public static final int iv_tone_right=2131296947;

    public static final int iv_video_preview=2131296948;

    public static final int iv_vote=2131296949;

    public static final int join_chorus=2131296950;

    public static final int ktv_bottom_center=2131296951;

    public static final int ktv_cmt_iv=2131296952;

    public static final int ktv_consume_tips_diamond_to_gold=2131296953;

    public static final int ktv_edit_bg_layout=2131296954;

    public static final int ktv_gift_iv=2131296955;

    public static final int ktv_im_iv=2131296956;

    public static final int ktv_im_msg_count=2131296957;

    public static final int ktv_input_layout=2131296958;

    public static final int ktv_live_avatar=2131296959;

    public static final int ktv_live_bottom=2131296960;

    public static final int ktv_live_focus_iv=2131296961;

    public static final int ktv_live_focus_tv=2131296962;

    public static final int ktv_live_header=2131296963;

    public static final int ktv_live_header_layout=2131296964;

    public static final int ktv_live_header_left_layout=2131296965;

    public static final int ktv_live_name_tv=2131296966;

    public static final int ktv_live_num_tv=2131296967;

    public static final int ktv_live_online_peo_rv=2131296968;

    public static final int ktv_live_quit_iv=2131296969;

    public static final int ktv_live_wait_sing_peo_rv=2131296970;

    public static final int ktv_loading_lyric_failed_tv=2131296971;

    public static final int ktv_loading_lyric_tv=2131296972;

    public static final int ktv_online_entry_tv=2131296973;

    public static final int ktv_people_menu=2131296974;

    public static final int ktv_play_original_ck=2131296975;

    public static final int ktv_pm_item_content=2131296976;

    public static final int ktv_pm_item_focus=2131296977;

    public static final int ktv_pm_item_icon=2131296978;

    public static final int ktv_pm_item_name=2131296979;

    public static final int ktv_pm_item_num=2131296980;

    public static final int ktv_presenter_bottom_container=2131296981;

    public static final int ktv_presenter_mic_action=2131296982;

    public static final int ktv_presenter_mic_off=2131296983;

    public static final int ktv_share_iv=2131296984;

    public static final int ktv_sing_queue_iv=2131296985;

    public static final int ktv_sing_queue_rl=2131296986;

    public static final int ktv_song_rv=2131296987;

    public static final int ktv_sound_switch_iv=2131296988;

    public static final int ktv_wait_entry_tv=2131296989;

    public static final int ktv_want_to_sing_iv=2131296990;

    public static final int l_attention=2131296991;

    public static final int labeled=2131296992;

    public static final int large=2131296993;

    public static final int largeLabel=2131296994;

    /**
     * layout (2131296995) and layout1 (2131296996) are adjacent. The earlier bare words (content,
     * container, text) show the same pattern: the plain name first, then digit forms, then
     * underscore forms.
     */
    public static final int layout=2131296995;

    public static final int layout1=2131296996;

    public static final int layout_denoise=2131296997;

    public static final int layout_history=2131296998;

    public static final int layout_hot_search=2131296999;

    /**
     * layout_red_envelops_send_num has the round value 2131297000, which is ALT plus 744. So it is
     * the 745th constant, and 744 names come before it.
     */
    public static final int layout_red_envelops_send_num=2131297000;

    public static final int layout_search_hint=2131297001;

    public static final int layout_search_result=2131297002;

    public static final int layout_use_aac=2131297003;

    public static final int left=2131297004;

    public static final int left_flow_view=2131297005;

    public static final int left_prompt=2131297006;

    public static final int level_tv=2131297007;

    public static final int light=2131297008;

    public static final int likes_view=2131297009;

    public static final int line=2131297010;

    public static final int line1=2131297011;

    public static final int line2=2131297012;

    public static final int line3=2131297013;

    public static final int list=2131297014;

    public static final int list1=2131297015;

    public static final int list2=2131297016;

    public static final int list3=2131297017;

    public static final int listMode=2131297018;

    public static final int list_item=2131297019;

    public static final int list_view=2131297020;

    public static final int live_background=2131297021;

    public static final int live_chat_send_msg=2131297022;

    public static final int ll=2131297023;

    public static final int ll_agreement=2131297024;

    public static final int ll_avatar=2131297025;

    public static final int ll_avatar1=2131297026;

    public static final int ll_avatar2=2131297027;

    public static final int ll_avatar3=2131297028;

    public static final int ll_base=2131297029;

    public static final int ll_bottom=2131297030;

    public static final int ll_bottombar=2131297031;

    public static final int ll_bottomtips=2131297032;

    public static final int ll_bottomtips2=2131297033;

    public static final int ll_button_layout=2131297034;

    public static final int ll_card=2131297035;

    public static final int ll_comment=2131297036;

    public static final int ll_container=2131297037;

    public static final int ll_content_1=2131297038;

    public static final int ll_content_2=2131297039;

    public static final int ll_content_3=2131297040;

    public static final int ll_content_body=2131297041;

    public static final int ll_content_body1=2131297042;

    public static final int ll_content_body2=2131297043;

    public static final int ll_delete_menu=2131297044;

    public static final int ll_designation=2131297045;

    public static final int ll_detail=2131297046;

    public static final int ll_disabled_high_stereo=2131297047;

    public static final int ll_disabled_original_music=2131297048;

    public static final int ll_downloading=2131297049;

    public static final int ll_dynamic_tip=2131297050;

    public static final int ll_family_search=2131297051;

    public static final int ll_folder_panel=2131297052;

    public static final int ll_gallery=2131297053;

    public static final int ll_gift=2131297054;

    public static final int ll_gift_giving=2131297055;

    public static final int ll_go_comment=2131297056;

    public static final int ll_head_1=2131297057;

    public static final int ll_head_2=2131297058;

    public static final int ll_head_3=2131297059;

    public static final int ll_honor=2131297060;

    public static final int ll_indicator=2131297061;

    public static final int ll_input=2131297062;

    public static final int ll_item_root=2131297063;

    public static final int ll_kroom_search=2131297064;

    public static final int ll_loc_perm=2131297065;

    public static final int ll_main=2131297066;

    public static final int ll_melody_info=2131297067;

    public static final int ll_menu=2131297068;

    public static final int ll_menu1=2131297069;

    public static final int ll_menu2=2131297070;

    public static final int ll_msg=2131297071;

    public static final int ll_music=2131297072;

    public static final int ll_music_playing=2131297073;

    public static final int ll_music_search=2131297074;

    public static final int ll_mv_chorus=2131297075;

    public static final int ll_mv_video=2131297076;

    public static final int ll_name=2131297077;

    public static final int ll_nav_layout=2131297078;

    public static final int ll_nearby=2131297079;

    public static final int ll_no_read_msg=2131297080;

    public static final int ll_normal=2131297081;

    public static final int ll_notification=2131297082;

    public static final int ll_open_webview=2131297083;

    public static final int ll_peoples=2131297084;

    public static final int ll_photos=2131297085;

    public static final int ll_pitch=2131297086;

    public static final int ll_play_area=2131297087;

    public static final int ll_player_menu=2131297088;

    public static final int ll_pwd_setting=2131297089;

    public static final int ll_ready=2131297090;

    /**
     * ll_record_concert through ll_record_theater are the higher half of the 191-apart pairing
     * with the iv_checked_record_ names above. Renaming or inserting any ll_ name before
     * ll_record_concert shifts this whole run.
     */
    public static final int ll_record_concert=2131297091;

    public static final int ll_record_custom1=2131297092;

    public static final int ll_record_ktv=2131297093;

    public static final int ll_record_room=2131297094;

    public static final int ll_record_theater=2131297095;

    public static final int ll_relogin=2131297096;

    public static final int ll_room_list_switcher=2131297097;

    public static final int ll_score_tips=2131297098;

    public static final int ll_score_tips_center=2131297099;

    public static final int ll_secretary=2131297100;

    public static final int ll_senior=2131297101;

    public static final int ll_setting_audio=2131297102;

    public static final int ll_setting_listen_limit=2131297103;

    public static final int ll_setting_listen_reward=2131297104;

    public static final int ll_show_rtt_statistics=2131297105;

    public static final int ll_siner=2131297106;

    public static final int ll_singing_people=2131297107;

    public static final int ll_song_name=2131297108;

    public static final int ll_song_name_line=2131297109;

    public static final int ll_sys_chat=2131297110;

    public static final int ll_sys_chat1=2131297111;

    public static final int ll_sys_chat2=2131297112;

    public static final int ll_test_web_interface=2131297113;

    public static final int ll_title=2131297114;

    public static final int ll_uploading=2131297115;

    public static final int ll_use_original_mode=2131297116;

    public static final int ll_user_info=2131297117;

    public static final int ll_user_search=2131297118;

    public static final int ll_valide_phone=2131297119;

    public static final int ll_voice=2131297120;

    public static final int ll_voice_move=2131297121;

    public static final int loading=2131297122;

    public static final int loadingIndicator=2131297123;

    public static final int loading_honor=2131297124;

    /**
     * loading_layout (2131297125), loading_layout2 (2131297126) and loading_layout_3 (2131297127)
     * are consecutive, but the suffix pattern is not uniform: the second has no underscore before
     * its digit and the third does. Each spelling has to be written exactly as declared.
     */
    public static final int loading_layout=2131297125;

    public static final int loading_layout2=2131297126;

    public static final int loading_layout_3=2131297127;

    public static final int loading_pb=2131297128;

    public static final int loading_progressBar=2131297129;

    public static final int loading_title=2131297130;

    public static final int loading_view=2131297131;

    public static final int loading_view_2=2131297132;

    public static final int local_pause=2131297133;

    public static final int location_layout=2131297134;

    public static final int lock_iv=2131297135;

    public static final int login=2131297136;

    public static final int login_region=2131297137;

    public static final int lottie_layer_name=2131297138;

    public static final int lv_folder_list=2131297139;

    public static final int lv_gallery=2131297140;

    public static final int lyric=2131297141;

    public static final int lyric_layout=2131297142;

    public static final int lyric_view=2131297143;

    public static final int mCameraGLSurfaceView=2131297144;

    public static final int mFilterContainer=2131297145;

    /**
     * mLrcView (2131297146), mLyricView (2131297147) and mLyricView2 (2131297148) are separate
     * from lyric_view (2131297143) and lyric (2131297141). mPitchView (2131297149) and mPitchView2
     * (2131297150) follow the same base-then-2 pattern.
     */
    public static final int mLrcView=2131297146;

    public static final int mLyricView=2131297147;

    public static final int mLyricView2=2131297148;

    public static final int mPitchView=2131297149;

    public static final int mPitchView2=2131297150;

    public static final int mProgressWheel=2131297151;

    public static final int mRefreshView=2131297152;

    public static final int mSeekBar=2131297153;

    /**
     * mWebView (2131297154), webView (2131298012) and webview (2131298014) are three unrelated
     * numbers. webView and webview differ only in case, so a comparison against the wrong one
     * fails quietly.
     */
    public static final int mWebView=2131297154;

    public static final int main_area=2131297155;

    public static final int main_bottom=2131297156;

    public static final int main_content=2131297157;

    public static final int main_content_view=2131297158;

    public static final int main_layout=2131297159;

    public static final int mainframe_loading=2131297160;

    public static final int manualOnly=2131297161;

    public static final int mark_hand_pick=2131297162;

    public static final int mark_iv=2131297163;

    public static final int mark_mv=2131297164;

    public static final int mark_mv_iv=2131297165;

    public static final int mask=2131297166;

    public static final int masked=2131297167;

    public static final int me_album_iv=2131297168;

    public static final int me_album_layout=2131297169;

    public static final int me_avatar=2131297170;

    public static final int me_avatar_icon=2131297171;

    public static final int me_chorus_iv=2131297172;

    public static final int me_cover=2131297173;

    public static final int me_edit_addr_arrow=2131297174;

    public static final int me_edit_addr_content=2131297175;

    public static final int me_edit_addr_layout=2131297176;

    public static final int me_edit_avatar_arrow=2131297177;

    public static final int me_edit_avatar_icon=2131297178;

    public static final int me_edit_avatar_layout=2131297179;

    public static final int me_edit_birthday_arrow=2131297180;

    public static final int me_edit_birthday_content=2131297181;

    public static final int me_edit_birthday_layout=2131297182;

    public static final int me_edit_id_content=2131297183;

    public static final int me_edit_id_layout=2131297184;

    public static final int me_edit_nick_content=2131297185;

    public static final int me_edit_nick_del=2131297186;

    public static final int me_edit_nick_layout=2131297187;

    public static final int me_edit_sex_content=2131297188;

    public static final int me_edit_sex_del=2131297189;

    public static final int me_edit_sex_layout=2131297190;

    public static final int me_edit_sign_content=2131297191;

    public static final int me_edit_sign_del=2131297192;

    public static final int me_edit_sign_layout=2131297193;

    public static final int me_edit_sign_name=2131297194;

    public static final int me_fans_iv=2131297195;

    public static final int me_fans_num=2131297196;

    public static final int me_fans_right=2131297197;

    public static final int me_favorite_iv=2131297198;

    public static final int me_favorite_layout=2131297199;

    public static final int me_focus_iv=2131297200;

    public static final int me_focus_layout=2131297201;

    public static final int me_focus_num=2131297202;

    public static final int me_focus_right=2131297203;

    public static final int me_level_tv=2131297204;

    public static final int me_local_songs_iv=2131297205;

    public static final int me_localsongs_layout=2131297206;

    public static final int me_mine_layout=2131297207;

    public static final int me_mine_right=2131297208;

    public static final int me_mychorus_layout=2131297209;

    public static final int me_myfans_layout=2131297210;

    public static final int me_myworks_layout=2131297211;

    public static final int me_name_tv=2131297212;

    public static final int me_no_tv=2131297213;

    public static final int me_settings_iv=2131297214;

    public static final int me_settings_layout=2131297215;

    public static final int me_sex_layout=2131297216;

    public static final int me_wallet=2131297217;

    public static final int me_wallet_layout=2131297218;

    public static final int me_works_iv=2131297219;

    public static final int media_actions=2131297220;

    public static final int mediacontroller_progress=2131297221;

    public static final int mediacontroller_progress2=2131297222;

    public static final int melody_hot_search_layout=2131297223;

    public static final int melody_search_lv=2131297224;

    public static final int member_layout=2131297225;

    public static final int menu_frame=2131297226;

    public static final int message=2131297227;

    public static final int messenger_send_button=2131297228;

    public static final int middle=2131297229;

    public static final int mini=2131297230;

    public static final int more_action_iv=2131297231;

    public static final int mtrl_child_content_container=2131297232;

    public static final int mtrl_internal_children_alpha_tag=2131297233;

    public static final int mtv_guide_cover=2131297234;

    public static final int mtv_guide_image=2131297235;

    public static final int mtv_sing_layout=2131297236;

    public static final int mtv_tv=2131297237;

    public static final int multiply=2131297238;

    public static final int music_choose_iv=2131297239;

    public static final int music_choose_state_iv=2131297240;

    public static final int music_playing=2131297241;

    public static final int mv_preview_layout=2131297242;

    public static final int mv_sing_frag_layout=2131297243;

    public static final int mv_sing_layout=2131297244;

    public static final int name=2131297245;

    public static final int navigation_header_container=2131297246;

    public static final int nearby_item_distance=2131297247;

    public static final int nearby_item_icon=2131297248;

    public static final int nearby_item_name=2131297249;

    public static final int nearby_item_sign=2131297250;

    public static final int nearby_item_time=2131297251;

    /**
     * never (2131297252) and never_display (2131297253) are adjacent, while display_always
     * (2131296592) and always (2131296342) lie far earlier. Names built from the same words do not
     * share a numeric region.
     */
    public static final int never=2131297252;

    public static final int never_display=2131297253;

    public static final int new_pwd=2131297254;

    public static final int next=2131297255;

    public static final int next_cb=2131297256;

    public static final int next_step_1=2131297257;

    public static final int nick=2131297258;

    public static final int no_content=2131297259;

    public static final int no_set=2131297260;

    public static final int none=2131297261;

    public static final int normal=2131297262;

    public static final int notification_background=2131297263;

    public static final int notification_main_column=2131297264;

    public static final int notification_main_column_container=2131297265;

    public static final int num_tv=2131297266;

    public static final int ok=2131297267;

    public static final int old_pwd=2131297268;

    public static final int only_chorus_title_layout=2131297269;

    public static final int only_chorus_title_tv=2131297270;

    public static final int open_graph=2131297271;

    public static final int original_tv=2131297272;

    public static final int other_avatar=2131297273;

    public static final int other_cover=2131297274;

    public static final int other_login_line=2131297275;

    public static final int other_login_way=2131297276;

    public static final int outline=2131297277;

    public static final int packed=2131297278;

    public static final int page=2131297279;

    public static final int parallax=2131297280;

    public static final int parent=2131297281;

    public static final int parentPanel=2131297282;

    public static final int parent_matrix=2131297283;

    /**
     * password (2131297284) is distinct from c_password (2131296473), et_password (2131296628),
     * rc_password (2131297409), sd_password (2131297508) and PasswordInputView (2131296272). Each
     * name is its own value.
     */
    public static final int password=2131297284;

    public static final int pause=2131297285;

    public static final int pause_info_tv=2131297286;

    public static final int pb=2131297287;

    public static final int pb2=2131297288;

    public static final int pb_comment=2131297289;

    public static final int pb_fans=2131297290;

    public static final int pb_friends=2131297291;

    public static final int pb_join_chorus=2131297292;

    public static final int pb_like=2131297293;

    public static final int pb_reply=2131297294;

    public static final int pb_song=2131297295;

    public static final int peopleCount=2131297296;

    public static final int percent=2131297297;

    public static final int person_info_layout=2131297298;

    public static final int phone_num=2131297299;

    public static final int photo=2131297300;

    public static final int photo_delete=2131297301;

    public static final int photo_gridview=2131297302;

    public static final int photo_item=2131297303;

    public static final int picture_viewpager=2131297304;

    public static final int pin=2131297305;

    public static final int play_cb=2131297306;

    public static final int play_info_focus1=2131297307;

    public static final int play_info_focus2=2131297308;

    public static final int play_info_name1=2131297309;

    public static final int play_info_name2=2131297310;

    public static final int play_state_layout=2131297311;

    public static final int play_time=2131297312;

    public static final int play_time_tv=2131297313;

    public static final int player_avatarview=2131297314;

    public static final int player_avatarview1=2131297315;

    public static final int player_avatarview2=2131297316;

    public static final int player_info_layout=2131297317;

    public static final int player_layout=2131297318;

    public static final int player_touch_layout=2131297319;

    public static final int player_work_back=2131297320;

    public static final int pop_view=2131297321;

    public static final int popuplayout=2131297322;

    public static final int praise_count=2131297323;

    public static final int presenter_avatar=2131297324;

    public static final int private_chosen_state_iv=2131297325;

    public static final int private_layout=2131297326;

    public static final int private_limit_text_title=2131297327;

    public static final int progress=2131297328;

    /**
     * progressBar (2131297329), progressBar1 (2131297330), progressBar_im (2131297331) and
     * progress_bar (2131297332) are consecutive. progressBar_im follows progressBar1 because a
     * digit (49) comes before an underscore (95). progress_bar follows both because a capital B
     * (66) comes before an underscore. progressBar and progress_bar are therefore 3 apart.
     */
    public static final int progressBar=2131297329;

    public static final int progressBar1=2131297330;

    public static final int progressBar_im=2131297331;

    public static final int progress_bar=2131297332;

    public static final int progress_bar_parent=2131297333;

    public static final int progress_circular=2131297334;

    public static final int progress_horizontal=2131297335;

    public static final int prompt=2131297336;

    public static final int ptr_classic_header_rotate_view=2131297337;

    public static final int ptr_classic_header_rotate_view_header_last_update=2131297338;

    public static final int ptr_classic_header_rotate_view_header_text=2131297339;

    public static final int ptr_classic_header_rotate_view_header_title=2131297340;

    public static final int ptr_classic_header_rotate_view_progressbar=2131297341;

    public static final int public_chosen_state_iv=2131297342;

    public static final int public_layout=2131297343;

    public static final int public_limit_text_title=2131297344;

    public static final int publish_to_family_cb=2131297345;

    public static final int publish_to_family_layout=2131297346;

    public static final int publish_to_family_tv=2131297347;

    public static final int publish_to_fb_cb=2131297348;

    public static final int publish_to_fb_layout=2131297349;

    public static final int publish_to_fb_tv=2131297350;

    public static final int pullDownFromTop=2131297351;

    public static final int pullFromEnd=2131297352;

    public static final int pullFromStart=2131297353;

    public static final int pullUpFromBottom=2131297354;

    public static final int pull_refresh_view=2131297355;

    public static final int pull_slogan=2131297356;

    public static final int pull_to_refresh=2131297357;

    public static final int pull_to_refresh_header=2131297358;

    public static final int pull_to_refresh_image=2131297359;

    public static final int pull_to_refresh_layout=2131297360;

    public static final int pull_to_refresh_progress=2131297361;

    public static final int pull_to_refresh_scrollview=2131297362;

    public static final int pull_to_refresh_sub_text=2131297363;

    public static final int pull_to_refresh_text=2131297364;

    public static final int pull_to_refresh_updated_at=2131297365;

    public static final int pwd_finish=2131297366;

    public static final int pwd_lin=2131297367;

    public static final int pwd_list=2131297368;

    public static final int pwd_rest=2131297369;

    public static final int pwd_warn=2131297370;

    public static final int queue_info_tv=2131297371;

    /**
     * queue_status__action_btn (2131297372) contains two underscores in a row. The name must be
     * referenced with both, since no single-underscore constant exists to fall back on.
     */
    public static final int queue_status__action_btn=2131297372;

    public static final int queue_status_sb=2131297373;

    public static final int queue_status_tv=2131297374;

    public static final int radial=2131297375;

    public static final int radio=2131297376;

    public static final int radio_check_btn=2131297377;

    public static final int radio_discover=2131297378;

    public static final int radio_friend_chorus=2131297379;

    public static final int radio_home=2131297380;

    public static final int radio_k_room=2131297381;

    public static final int radio_new_chorus=2131297382;

    public static final int radio_person=2131297383;

    public static final int radio_recom_chorus=2131297384;

    public static final int radio_song=2131297385;

    public static final int random_play=2131297386;

    public static final int rank_header_invite_fri=2131297387;

    public static final int rank_item_audience=2131297388;

    public static final int rank_item_icon=2131297389;

    public static final int rank_item_name=2131297390;

    public static final int rank_item_num=2131297391;

    public static final int rank_item_num_layout=2131297392;

    public static final int rank_layout=2131297393;

    public static final int ratingbar=2131297394;

    public static final int rb_cmoji=2131297395;

    public static final int rb_emoji=2131297396;

    public static final int rb_honor=2131297397;

    public static final int rb_honor2=2131297398;

    public static final int rb_photo=2131297399;

    public static final int rb_photo2=2131297400;

    public static final int rb_production=2131297401;

    public static final int rb_production2=2131297402;

    public static final int rb_star=2131297403;

    public static final int rbtn_one=2131297404;

    public static final int rbtn_two=2131297405;

    public static final int rc_account=2131297406;

    public static final int rc_input_area=2131297407;

    public static final int rc_login=2131297408;

    public static final int rc_password=2131297409;

    /**
     * obtalin_logo (2131297410) and obtalin_name (2131297411) sit between rc_password (2131297409)
     * and rcv_honor (2131297412). As with btn_fenvovan, the list position decides these values,
     * not their spelling.
     */
    public static final int obtalin_logo=2131297410;

    public static final int obtalin_name=2131297411;

    public static final int rcv_honor=2131297412;

    public static final int rcv_production=2131297413;

    public static final int rcy_list=2131297414;

    public static final int real_head_layout=2131297415;

    public static final int recoard=2131297416;

    public static final int recom_pull_refresh_view=2131297417;

    public static final int record_mv_layout=2131297418;

    public static final int record_seek_bar=2131297419;

    public static final int rectangle=2131297420;

    public static final int recv_list=2131297421;

    /**
     * recyclerview (2131297422) and recyclerviews (2131297423) differ by a trailing letter and by
     * one in value. Both are also distinct from rcy_list (2131297414) and simple_rcy_list
     * (2131297609).
     */
    public static final int recyclerview=2131297422;

    public static final int recyclerviews=2131297423;

    public static final int red_envelopes_message_input=2131297424;

    /**
     * The red_envelops_cost_ trio (input 2131297427, text 2131297428, unit 2131297429) and the
     * red_envelops_count_ trio (input 2131297430, text 2131297431, unit 2131297432) are in the
     * same suffix order. Each count_ constant is its cost_ counterpart plus 3.
     */
    public static final int red_envelops=2131297425;

    public static final int red_envelops_box=2131297426;

    public static final int red_envelops_cost_input=2131297427;

    public static final int red_envelops_cost_text=2131297428;

    public static final int red_envelops_cost_unit=2131297429;

    public static final int red_envelops_count_input=2131297430;

    public static final int red_envelops_count_text=2131297431;

    public static final int red_envelops_count_unit=2131297432;

    public static final int red_set_cb=2131297433;

    public static final int red_wallet_view=2131297434;

    public static final int refresh_view=2131297435;

    public static final int region_layout=2131297436;

    public static final int replay_tv=2131297437;

    public static final int reset_pwd_lin=2131297438;

    public static final int restart=2131297439;

    public static final int reverse=2131297440;

    public static final int rg1=2131297441;

    public static final int rg2=2131297442;

    public static final int rg_base=2131297443;

    public static final int right=2131297444;

    public static final int right_arrow=2131297445;

    public static final int right_flow_view=2131297446;

    public static final int right_icon=2131297447;

    public static final int right_prompt=2131297448;

    public static final int right_side=2131297449;

    public static final int rl_anim=2131297450;

    public static final int rl_background=2131297451;

    public static final int rl_base=2131297452;

    public static final int rl_camera_iv=2131297453;

    public static final int rl_camera_layout=2131297454;

    public static final int rl_container=2131297455;

    public static final int rl_infos=2131297456;

    public static final int rl_join=2131297457;

    public static final int rl_judge_recommend=2131297458;

    public static final int rl_listeners=2131297459;

    public static final int rl_menu_bar=2131297460;

    public static final int rl_multi_layout=2131297461;

    public static final int rl_num=2131297462;

    public static final int rl_photo_iv=2131297463;

    public static final int rl_photo_layout=2131297464;

    public static final int rl_photos=2131297465;

    public static final int rl_pitch_area=2131297466;

    public static final int rl_pitch_area2=2131297467;

    public static final int rl_room_id=2131297468;

    public static final int rl_room_name=2131297469;

    public static final int rl_size=2131297470;

    public static final int rl_song_info=2131297471;

    public static final int rl_top=2131297472;

    public static final int rl_top_bar=2131297473;

    public static final int role=2131297474;

    public static final int roomCover=2131297475;

    public static final int roomId=2131297476;

    public static final int roomName=2131297477;

    public static final int roomOwner=2131297478;

    public static final int room_announcement_layout=2131297479;

    public static final int room_black_list=2131297480;

    public static final int room_black_list_arrow_iv=2131297481;

    public static final int room_manager_layout=2131297482;

    public static final int room_owner_view=2131297483;

    public static final int room_people_count_layout=2131297484;

    public static final int root=2131297485;

    public static final int rotate=2131297486;

    public static final int save_image_matrix=2131297487;

    public static final int save_non_transition_alpha=2131297488;

    public static final int save_scale_type=2131297489;

    public static final int sb_controller=2131297490;

    public static final int sb_dermabrasion_size=2131297491;

    public static final int sb_music_volume=2131297492;

    public static final int sb_voice_move=2131297493;

    public static final int sb_voice_volume=2131297494;

    public static final int score_tv=2131297495;

    public static final int screen=2131297496;

    public static final int scroll=2131297497;

    public static final int scrollIndicatorDown=2131297498;

    public static final int scrollIndicatorUp=2131297499;

    /**
     * scrollView (2131297500) and scrollview (2131297503) are three apart, with
     * scroll_lyric_prompt_layout and scrollable between them. scrollView and scrollview differ
     * only in case and are not interchangeable.
     */
    public static final int scrollView=2131297500;

    public static final int scroll_lyric_prompt_layout=2131297501;

    public static final int scrollable=2131297502;

    public static final int scrollview=2131297503;

    public static final int sd_account=2131297504;

    public static final int sd_input_area=2131297505;

    public static final int sd_login=2131297506;

    public static final int sd_num=2131297507;

    public static final int sd_password=2131297508;

    public static final int search=2131297509;

    public static final int search_badge=2131297510;

    public static final int search_bar=2131297511;

    public static final int search_button=2131297512;

    public static final int search_close_btn=2131297513;

    public static final int search_content_et=2131297514;

    public static final int search_del_all=2131297515;

    public static final int search_edit_frame=2131297516;

    public static final int search_empty=2131297517;

    public static final int search_et=2131297518;

    public static final int search_go_btn=2131297519;

    public static final int search_header_layout=2131297520;

    public static final int search_id_empty=2131297521;

    public static final int search_item_singer_tv=2131297522;

    public static final int search_item_text=2131297523;

    public static final int search_loading=2131297524;

    public static final int search_mag_icon=2131297525;

    public static final int search_plate=2131297526;

    public static final int search_result_tv=2131297527;

    public static final int search_results_lv=2131297528;

    public static final int search_src_text=2131297529;

    public static final int search_tips_tv=2131297530;

    public static final int search_voice_btn=2131297531;

    public static final int seekbar=2131297532;

    public static final int select_dialog_listview=2131297533;

    public static final int selected=2131297534;

    public static final int selectedView=2131297535;

    public static final int send_failed_ib=2131297536;

    public static final int setpwd_confirm=2131297537;

    public static final int setting_about_us=2131297538;

    public static final int setting_backup=2131297539;

    public static final int setting_black_list=2131297540;

    public static final int setting_clear_cache=2131297541;

    /**
     * A _cb name is not always one above its partner. setting_comment_cb (2131297542) is one below
     * setting_comment_setting (2131297543), and setting_fans_cb (2131297549) is one below
     * setting_fans_setting (2131297550). By contrast, setting_download_all (2131297544) is one
     * below setting_download_all_cb (2131297545), because "_cb" sorts after the bare stem but
     * before "_setting".
     */
    public static final int setting_comment_cb=2131297542;

    public static final int setting_comment_setting=2131297543;

    public static final int setting_download_all=2131297544;

    public static final int setting_download_all_cb=2131297545;

    public static final int setting_download_wifi=2131297546;

    public static final int setting_download_wifi_cb=2131297547;

    public static final int setting_experience=2131297548;

    public static final int setting_fans_cb=2131297549;

    public static final int setting_fans_setting=2131297550;

    public static final int setting_feedback=2131297551;

    public static final int setting_flow=2131297552;

    public static final int setting_friends_cb=2131297553;

    public static final int setting_friends_setting=2131297554;

    public static final int setting_join_chorus_cb=2131297555;

    public static final int setting_join_chorus_push=2131297556;

    /**
     * In the setting_ktv_play_mode and setting_ktv_record_mode runs, each base and its _cb
     * alternate. The _cb constant is the base plus one, and the next mode is the previous base
     * plus two. For example, setting_ktv_record_mode1 is 2131297561, its _cb is 2131297562, and
     * setting_ktv_record_mode3 is 2131297565 with _cb 2131297566.
     */
    public static final int setting_ktv_play_mode1=2131297557;

    public static final int setting_ktv_play_mode1_cb=2131297558;

    public static final int setting_ktv_play_mode2=2131297559;

    public static final int setting_ktv_play_mode2_cb=2131297560;

    public static final int setting_ktv_record_mode1=2131297561;

    public static final int setting_ktv_record_mode1_cb=2131297562;

    public static final int setting_ktv_record_mode2=2131297563;

    public static final int setting_ktv_record_mode2_cb=2131297564;

    public static final int setting_ktv_record_mode3=2131297565;

    public static final int setting_ktv_record_mode3_cb=2131297566;

    public static final int setting_like_cb=2131297567;

    public static final int setting_like_setting=2131297568;

    public static final int setting_logout_btn=2131297569;

    public static final int setting_my_account=2131297570;

    public static final int setting_new_song_cb=2131297571;

    public static final int setting_new_song_push=2131297572;

    public static final int setting_notification=2131297573;

    public static final int setting_other=2131297574;

    public static final int setting_person_status=2131297575;

    public static final int setting_play_all=2131297576;

    public static final int setting_play_all_cb=2131297577;

    public static final int setting_play_wifi=2131297578;

    public static final int setting_play_wifi_cb=2131297579;

    /**
     * setting_record_mode1 to setting_record_mode3_cb (2131297580 to 2131297585) repeats the same
     * alternating layout. setting_record_mode2 is mode1 plus 2, and setting_record_mode2_cb is
     * mode2 plus 1, which is 2131297583.
     */
    public static final int setting_record_mode1=2131297580;

    public static final int setting_record_mode1_cb=2131297581;

    public static final int setting_record_mode2=2131297582;

    public static final int setting_record_mode2_cb=2131297583;

    public static final int setting_record_mode3=2131297584;

    public static final int setting_record_mode3_cb=2131297585;

    public static final int setting_red_prompt_layout=2131297586;

    public static final int setting_red_sound_layout=2131297587;

    public static final int setting_reply_cb=2131297588;

    public static final int setting_reply_setting=2131297589;

    public static final int setting_secret=2131297590;

    public static final int setting_sound=2131297591;

    public static final int setting_video_cache=2131297592;

    public static final int setting_wallet=2131297593;

    public static final int share_content_layout=2131297594;

    public static final int share_content_rl=2131297595;

    public static final int share_count=2131297596;

    public static final int share_et_desc=2131297597;

    public static final int share_gridview=2131297598;

    public static final int shortcut=2131297599;

    public static final int showCustom=2131297600;

    public static final int showHome=2131297601;

    public static final int showTitle=2131297602;

    public static final int shutter=2131297603;

    public static final int sidebar=2131297604;

    public static final int sign_info=2131297605;

    public static final int sign_layout=2131297606;

    public static final int simple_listview=2131297607;

    public static final int simple_pull_refresh_view=2131297608;

    public static final int simple_rcy_list=2131297609;

    /**
     * singerName (2131297610), singer_name (2131297629), tv_singerName (2131297937) and
     * tv_singer_name (2131297938) are four separate values. Only the last two are adjacent.
     */
    public static final int singerName=2131297610;

    public static final int singer_bg=2131297611;

    /**
     * The singer_category_ layout/view pairs run female, hot, male, orchestra, from 2131297612 to
     * 2131297619. Each _view is its _layout plus one, for example singer_category_male_layout
     * 2131297616 and singer_category_male_view 2131297617.
     */
    public static final int singer_category_female_layout=2131297612;

    public static final int singer_category_female_view=2131297613;

    public static final int singer_category_hot_layout=2131297614;

    public static final int singer_category_hot_view=2131297615;

    public static final int singer_category_male_layout=2131297616;

    public static final int singer_category_male_view=2131297617;

    public static final int singer_category_orchestra_layout=2131297618;

    public static final int singer_category_orchestra_view=2131297619;

    public static final int singer_category_title=2131297620;

    /**
     * The singer_ flow layouts are not contiguous: female is 2131297621, hot 2131297622, male
     * 2131297628 and orchestra 2131297630. singer_img and other names fall between them, so a
     * range test from female to orchestra would also match those names.
     */
    public static final int singer_female_flow_layout=2131297621;

    public static final int singer_hot_flow_layout=2131297622;

    public static final int singer_img=2131297623;

    public static final int singer_info_container=2131297624;

    public static final int singer_item_bar=2131297625;

    public static final int singer_layout=2131297626;

    public static final int singer_loading_layout=2131297627;

    public static final int singer_male_flow_layout=2131297628;

    public static final int singer_name=2131297629;

    public static final int singer_orchestra_flow_layout=2131297630;

    public static final int singer_search_category_layout=2131297631;

    public static final int singer_search_et=2131297632;

    public static final int singer_search_line1=2131297633;

    public static final int single_red_envelope_tip=2131297634;

    public static final int single_song_avatar_layout=2131297635;

    public static final int skip_point_layout=2131297636;

    public static final int sliding_layout=2131297637;

    public static final int smContentView=2131297638;

    public static final int smMenuViewBottom=2131297639;

    public static final int smMenuViewLeft=2131297640;

    public static final int smMenuViewRight=2131297641;

    public static final int smMenuViewTop=2131297642;

    public static final int small=2131297643;

    public static final int smallLabel=2131297644;

    public static final int small_red_envelops=2131297645;

    public static final int sml=2131297646;

    public static final int snackbar_action=2131297647;

    public static final int snackbar_text=2131297648;

    public static final int snap=2131297649;

    public static final int snapMargins=2131297650;

    public static final int songImage=2131297651;

    /**
     * songName (2131297652), song_name (2131297665), song_name_only (2131297666), tv_songName
     * (2131297939) and tv_song_name (2131297941) are five separate values. Only song_name and
     * song_name_only are adjacent.
     */
    public static final int songName=2131297652;

    public static final int songSrcSinger=2131297653;

    public static final int song_bottom_layout=2131297654;

    public static final int song_cover_iv=2131297655;

    public static final int song_desc=2131297656;

    public static final int song_help_bg=2131297657;

    public static final int song_info_layout=2131297658;

    public static final int song_info_radio_area=2131297659;

    public static final int song_info_radio_friend=2131297660;

    public static final int song_info_radiogroup=2131297661;

    public static final int song_info_tab_border=2131297662;

    public static final int song_info_viewpager=2131297663;

    public static final int song_layout=2131297664;

    public static final int song_name=2131297665;

    public static final int song_name_only=2131297666;

    public static final int song_top_layout=2131297667;

    public static final int spacer=2131297668;

    public static final int spinner_container=2131297669;

    public static final int split_action_bar=2131297670;

    public static final int spread=2131297671;

    public static final int spread_inside=2131297672;

    public static final int src_atop=2131297673;

    public static final int src_in=2131297674;

    public static final int src_over=2131297675;

    public static final int standard=2131297676;

    public static final int start=2131297677;

    public static final int start_record=2131297678;

    public static final int status_bar_latest_event_content=2131297679;

    public static final int step2_tips=2131297680;

    public static final int step_1=2131297681;

    public static final int step_2=2131297682;

    public static final int sticker_choose_iv=2131297683;

    public static final int stretch=2131297684;

    public static final int submenuarrow=2131297685;

    public static final int submit=2131297686;

    public static final int submit_area=2131297687;

    public static final int subtitles=2131297688;

    public static final int surface_view=2131297689;

    public static final int sv_video=2131297690;

    public static final int sv_video_chorus=2131297691;

    public static final int sv_video_mine=2131297692;

    public static final int switch_camera_iv=2131297693;

    public static final int tabLayout=2131297694;

    public static final int tabMode=2131297695;

    public static final int tab_friend=2131297696;

    public static final int tab_layout=2131297697;

    public static final int tab_layout2=2131297698;

    public static final int tab_message=2131297699;

    public static final int tabs=2131297700;

    public static final int tag_transition_group=2131297701;

    public static final int tag_unhandled_key_event_manager=2131297702;

    public static final int tag_unhandled_key_listeners=2131297703;

    public static final int target=2131297704;

    public static final int temp_msg_view=2131297705;

    public static final int temp_radio_contact=2131297706;

    public static final int temp_radio_discover=2131297707;

    public static final int text=2131297708;

    public static final int text1=2131297709;

    public static final int text2=2131297710;

    public static final int textSpacerNoButtons=2131297711;

    public static final int textSpacerNoTitle=2131297712;

    public static final int textStart=2131297713;

    public static final int textView=2131297714;

    public static final int textView1=2131297715;

    public static final int text_female=2131297716;

    public static final int text_hot=2131297717;

    public static final int text_img_iv=2131297718;

    public static final int text_input_password_toggle=2131297719;

    public static final int text_male=2131297720;

    public static final int text_orchestra=2131297721;

    public static final int textinput_counter=2131297722;

    public static final int textinput_error=2131297723;

    public static final int textinput_helper_text=2131297724;

    public static final int time=2131297725;

    public static final int time_current=2131297726;

    public static final int time_left_tv=2131297727;

    public static final int time_total=2131297728;

    public static final int tip=2131297729;

    /**
     * tip (2131297729), tipView (2131297730), tip_view (2131297731) and tips (2131297732) are
     * consecutive. tipView and tip_view are adjacent but not the same constant.
     */
    public static final int tipView=2131297730;

    public static final int tip_view=2131297731;

    public static final int tips=2131297732;

    public static final int tips_action_tv=2131297733;

    public static final int tips_info_tv=2131297734;

    public static final int tips_layout=2131297735;

    public static final int tips_no_song_layout=2131297736;

    public static final int title=2131297737;

    public static final int titleDividerNoCustom=2131297738;

    /**
     * title_bar (2131297739), titlebar (2131297743) and topbar (2131297753) are distinct values,
     * and title (2131297737) is separate again. A check for one bar name does not cover the
     * others.
     */
    public static final int title_bar=2131297739;

    public static final int title_layout=2131297740;

    public static final int title_name_tv=2131297741;

    public static final int title_template=2131297742;

    public static final int titlebar=2131297743;

    public static final int toolbar=2131297744;

    public static final int top=2131297745;

    public static final int topPanel=2131297746;

    public static final int top_bg=2131297747;

    public static final int top_frame_container=2131297748;

    public static final int top_line=2131297749;

    public static final int top_menu=2131297750;

    public static final int top_text=2131297751;

    public static final int top_view=2131297752;

    public static final int topbar=2131297753;

    public static final int total_time=2131297754;

    public static final int touch=2131297755;

    public static final int touch_outside=2131297756;

    public static final int transition_current_scene=2131297757;

    public static final int transition_layout_save=2131297758;

    public static final int transition_position=2131297759;

    public static final int transition_scene_layoutid_cache=2131297760;

    public static final int transition_transform=2131297761;

    public static final int triangle=2131297762;

    /**
     * The tv_ constants form one unbroken run of 198 values, from tv_about (2131297763) to
     * tv_winner_tips (2131297960). A bounds test between those two matches exactly this group
     * while no non-tv_ name is declared inside it.
     */
    public static final int tv_about=2131297763;

    public static final int tv_account=2131297764;

    public static final int tv_account_balance=2131297765;

    public static final int tv_act_album=2131297766;

    public static final int tv_ads=2131297767;

    public static final int tv_agreement=2131297768;

    public static final int tv_area_name=2131297769;

    public static final int tv_attention=2131297770;

    public static final int tv_backup_time=2131297771;

    public static final int tv_best=2131297772;

    public static final int tv_bind_family=2131297773;

    public static final int tv_bottom_tips=2131297774;

    public static final int tv_bottom_tips2=2131297775;

    public static final int tv_cache_size=2131297776;

    public static final int tv_can_vote=2131297777;

    public static final int tv_cancel=2131297778;

    public static final int tv_check_all=2131297779;

    public static final int tv_check_all_near=2131297780;

    public static final int tv_choose=2131297781;

    public static final int tv_choose_count=2131297782;

    public static final int tv_close=2131297783;

    public static final int tv_cmoji=2131297784;

    public static final int tv_comment=2131297785;

    public static final int tv_consume=2131297786;

    public static final int tv_content=2131297787;

    public static final int tv_content1=2131297788;

    public static final int tv_content2=2131297789;

    public static final int tv_count=2131297790;

    public static final int tv_count1=2131297791;

    public static final int tv_count2=2131297792;

    public static final int tv_count_1=2131297793;

    public static final int tv_count_2=2131297794;

    public static final int tv_count_3=2131297795;

    public static final int tv_count_empty=2131297796;

    public static final int tv_cur_account=2131297797;

    public static final int tv_current_level=2131297798;

    public static final int tv_delete=2131297799;

    public static final int tv_desc=2131297800;

    public static final int tv_designation_more=2131297801;

    public static final int tv_detail=2131297802;

    public static final int tv_dialog=2131297803;

    public static final int tv_diamond=2131297804;

    public static final int tv_diamond_help=2131297805;

    public static final int tv_distance=2131297806;

    public static final int tv_download_state=2131297807;

    public static final int tv_empty_view=2131297808;

    public static final int tv_enabled=2131297809;

    public static final int tv_eval=2131297810;

    public static final int tv_family_glory=2131297811;

    public static final int tv_family_notice=2131297812;

    public static final int tv_family_num=2131297813;

    public static final int tv_family_rank=2131297814;

    public static final int tv_fans_num=2131297815;

    public static final int tv_flag=2131297816;

    public static final int tv_focus=2131297817;

    public static final int tv_focused=2131297818;

    public static final int tv_folder_name=2131297819;

    public static final int tv_friends=2131297820;

    public static final int tv_friends_feed=2131297821;

    public static final int tv_gift=2131297822;

    public static final int tv_gift_giving=2131297823;

    public static final int tv_gift_more=2131297824;

    public static final int tv_gift_num=2131297825;

    public static final int tv_go_to_family=2131297826;

    public static final int tv_go_to_home=2131297827;

    public static final int tv_gold=2131297828;

    public static final int tv_gold_help=2131297829;

    public static final int tv_good_total=2131297830;

    public static final int tv_handle=2131297831;

    public static final int tv_help=2131297832;

    public static final int tv_hint=2131297833;

    public static final int tv_honor_empty=2131297834;

    public static final int tv_honor_rank=2131297835;

    public static final int tv_hot=2131297836;

    public static final int tv_indicator=2131297837;

    public static final int tv_input=2131297838;

    public static final int tv_introduction=2131297839;

    public static final int tv_join_style=2131297840;

    public static final int tv_judg_num=2131297841;

    public static final int tv_judge_hint=2131297842;

    public static final int tv_kroom_name=2131297843;

    public static final int tv_kroom_notice=2131297844;

    public static final int tv_kroom_rank=2131297845;

    public static final int tv_last_count=2131297846;

    public static final int tv_last_input_count=2131297847;

    public static final int tv_left_count=2131297848;

    public static final int tv_level=2131297849;

    public static final int tv_level_content=2131297850;

    public static final int tv_limit_tips=2131297851;

    public static final int tv_listeners=2131297852;

    public static final int tv_listens=2131297853;

    public static final int tv_loc_permission=2131297854;

    public static final int tv_location=2131297855;

    public static final int tv_look_lucky=2131297856;

    public static final int tv_melody_info=2131297857;

    public static final int tv_members=2131297858;

    public static final int tv_message=2131297859;

    public static final int tv_more=2131297860;

    public static final int tv_more1=2131297861;

    public static final int tv_more_arrow=2131297862;

    public static final int tv_more_praise=2131297863;

    public static final int tv_mv=2131297864;

    public static final int tv_my_gift_count=2131297865;

    /**
     * tv_name (2131297866), tv_name1 (2131297867) and tv_name2 (2131297868) are consecutive.
     * tv_nick (2131297869) is followed by tv_nick_1 to tv_nick_3 (2131297870 to 2131297872), which
     * use an underscore before the digit where the tv_name forms do not.
     */
    public static final int tv_name=2131297866;

    public static final int tv_name1=2131297867;

    public static final int tv_name2=2131297868;

    public static final int tv_nick=2131297869;

    public static final int tv_nick_1=2131297870;

    public static final int tv_nick_2=2131297871;

    public static final int tv_nick_3=2131297872;

    public static final int tv_no_body=2131297873;

    public static final int tv_no_read_msg=2131297874;

    public static final int tv_notify=2131297875;

    public static final int tv_number=2131297876;

    public static final int tv_nums=2131297877;

    public static final int tv_open=2131297878;

    public static final int tv_original_comment=2131297879;

    public static final int tv_people=2131297880;

    public static final int tv_people_glory=2131297881;

    public static final int tv_percent=2131297882;

    public static final int tv_photo_count=2131297883;

    public static final int tv_pitch_log=2131297884;

    public static final int tv_playTotal=2131297885;

    public static final int tv_praise_num=2131297886;

    public static final int tv_price=2131297887;

    public static final int tv_primary_title=2131297888;

    public static final int tv_private=2131297889;

    public static final int tv_profit_back_des=2131297890;

    public static final int tv_profit_back_title=2131297891;

    public static final int tv_progress=2131297892;

    public static final int tv_publish=2131297893;

    public static final int tv_pwd_confirm_hint=2131297894;

    public static final int tv_pwd_hint=2131297895;

    public static final int tv_range=2131297896;

    public static final int tv_rank=2131297897;

    public static final int tv_rank_all=2131297898;

    public static final int tv_rank_number=2131297899;

    public static final int tv_rank_title=2131297900;

    public static final int tv_rc_login=2131297901;

    public static final int tv_rebind=2131297902;

    public static final int tv_recharge=2131297903;

    public static final int tv_recomment=2131297904;

    public static final int tv_red_content=2131297905;

    public static final int tv_red_envelopes_count=2131297906;

    public static final int tv_red_wallet=2131297907;

    public static final int tv_refresh_time=2131297908;

    public static final int tv_report=2131297909;

    public static final int tv_reward_detail=2131297910;

    public static final int tv_room_announcement=2131297911;

    public static final int tv_room_announcement_tips=2131297912;

    public static final int tv_room_black_list_tips=2131297913;

    /**
     * In the tv_room_ group, each _tips constant is its base plus one: tv_room_id 2131297914 and
     * tv_room_id_tips 2131297915, tv_room_name 2131297917 and tv_room_name_tips 2131297918.
     * tv_room_owner_tips (2131297919) has no bare tv_room_owner partner.
     */
    public static final int tv_room_id=2131297914;

    public static final int tv_room_id_tips=2131297915;

    public static final int tv_room_info=2131297916;

    public static final int tv_room_name=2131297917;

    public static final int tv_room_name_tips=2131297918;

    public static final int tv_room_owner_tips=2131297919;

    public static final int tv_room_people_count=2131297920;

    public static final int tv_room_people_count_tips=2131297921;

    public static final int tv_room_with_all=2131297922;

    public static final int tv_room_with_family=2131297923;

    public static final int tv_room_with_person=2131297924;

    public static final int tv_score=2131297925;

    public static final int tv_sd_login=2131297926;

    public static final int tv_search_hint=2131297927;

    public static final int tv_secondary_title=2131297928;

    public static final int tv_secretary=2131297929;

    public static final int tv_selected_count=2131297930;

    public static final int tv_selete_num=2131297931;

    public static final int tv_send=2131297932;

    public static final int tv_short_video=2131297933;

    public static final int tv_show_date=2131297934;

    public static final int tv_sing_total=2131297935;

    public static final int tv_singer=2131297936;

    public static final int tv_singerName=2131297937;

    public static final int tv_singer_name=2131297938;

    public static final int tv_songName=2131297939;

    public static final int tv_songSinger=2131297940;

    public static final int tv_song_name=2131297941;

    public static final int tv_status=2131297942;

    public static final int tv_sub_title=2131297943;

    public static final int tv_submit=2131297944;

    public static final int tv_talk=2131297945;

    public static final int tv_text=2131297946;

    public static final int tv_time=2131297947;

    public static final int tv_title=2131297948;

    public static final int tv_to_all=2131297949;

    public static final int tv_to_singer=2131297950;

    public static final int tv_tone_value=2131297951;

    public static final int tv_total=2131297952;

    public static final int tv_total_comment=2131297953;

    public static final int tv_type=2131297954;

    public static final int tv_user_name=2131297955;

    public static final int tv_uuid=2131297956;

    public static final int tv_version=2131297957;

    public static final int tv_voice_time=2131297958;

    public static final int tv_vote=2131297959;

    public static final int tv_winner_tips=2131297960;

    public static final int uid=2131297961;

    public static final int ultraviewpager_page_container=2131297962;

    public static final int umeng_back=2131297963;

    public static final int umeng_share_btn=2131297964;

    public static final int umeng_socialize_follow=2131297965;

    public static final int umeng_socialize_follow_check=2131297966;

    public static final int umeng_socialize_titlebar=2131297967;

    public static final int umeng_title=2131297968;

    public static final int underline=2131297969;

    public static final int uniform=2131297970;

    public static final int unknown=2131297971;

    public static final int unlabeled=2131297972;

    public static final int up=2131297973;

    public static final int useLogo=2131297974;

    public static final int user_icon=2131297975;

    public static final int user_info_address=2131297976;

    public static final int user_info_age=2131297977;

    public static final int user_info_checkin_info=2131297978;

    public static final int user_info_content_indicator=2131297979;

    public static final int user_info_content_viewpager=2131297980;

    public static final int user_info_fans_num=2131297981;

    public static final int user_info_focus=2131297982;

    public static final int user_info_focus_num=2131297983;

    public static final int user_info_layout=2131297984;

    public static final int user_info_more=2131297985;

    public static final int user_info_name=2131297986;

    public static final int user_info_rc_id=2131297987;

    public static final int user_info_title_layout=2131297988;

    public static final int v1=2131297989;

    public static final int v2=2131297990;

    public static final int v3=2131297991;

    public static final int v4=2131297992;

    public static final int v_alpha=2131297993;

    public static final int v_family_divider=2131297994;

    public static final int v_touch_handler=2131297995;

    public static final int vertical=2131297996;

    /**
     * videoView (2131297997) and video_view (2131298001) are four apart, with
     * video_container_layout, video_frame and video_preview_layout between them. They are not
     * interchangeable.
     */
    public static final int videoView=2131297997;

    public static final int video_container_layout=2131297998;

    public static final int video_frame=2131297999;

    /**
     * video_preview_layout has the round value 2131298000, which is ALT plus 1744. It is the
     * 1745th constant, and 69 more follow it.
     */
    public static final int video_preview_layout=2131298000;

    public static final int video_view=2131298001;

    /**
     * viewPager (2131298002) and viewpager (2131298006) differ only in case and are four apart.
     * Either spelling compiles, and each yields its own number.
     */
    public static final int viewPager=2131298002;

    public static final int view_container=2131298003;

    public static final int view_content_loading=2131298004;

    public static final int view_offset_helper=2131298005;

    public static final int viewpager=2131298006;

    public static final int visible=2131298007;

    public static final int vp_container=2131298008;

    public static final int vp_pager=2131298009;

    public static final int vs_comment=2131298010;

    public static final int vs_no_comment=2131298011;

    /**
     * webView (2131298012) and webview (2131298014) have web_action_list (2131298013) between
     * them, so the two differ by two. mWebView (2131297154) is a third, unrelated value.
     */
    public static final int webView=2131298012;

    public static final int web_action_list=2131298013;

    public static final int webview=2131298014;

    public static final int wide=2131298015;

    public static final int width=2131298016;

    public static final int withText=2131298017;

    public static final int word_barrage_switch=2131298018;

    public static final int work_bottom_layout=2131298019;

    public static final int work_bottom_layout2=2131298020;

    /**
     * work_info_comm (2131298021), work_info_comm2 (2131298022), work_info_comm_layout
     * (2131298023) and work_info_comm_layout2 (2131298024) follow the base-then-2 pattern. Each
     * "2" form is its base plus one.
     */
    public static final int work_info_comm=2131298021;

    public static final int work_info_comm2=2131298022;

    public static final int work_info_comm_layout=2131298023;

    public static final int work_info_comm_layout2=2131298024;

    public static final int work_item_cmt_tv=2131298025;

    public static final int work_item_praise_tv=2131298026;

    public static final int work_item_time_tv=2131298027;

    public static final int work_load_failed=2131298028;

    public static final int work_loading_pb=2131298029;

    public static final int work_pause=2131298030;

    /**
     * The work_play_ pairs with and without a trailing 2 are adjacent: comment 2131298031 and
     * 2131298032, more 2131298045 and 2131298046, and praise, praise_tv, rank and share likewise.
     * The plus-one link holds only while nothing is added between a pair.
     */
    public static final int work_play_comment=2131298031;

    public static final int work_play_comment2=2131298032;

    public static final int work_play_info_des=2131298033;

    public static final int work_play_info_device=2131298034;

    public static final int work_play_info_eq=2131298035;

    public static final int work_play_info_focus=2131298036;

    public static final int work_play_info_heard=2131298037;

    public static final int work_play_info_heard2=2131298038;

    public static final int work_play_info_level=2131298039;

    public static final int work_play_info_mic=2131298040;

    public static final int work_play_info_name=2131298041;

    public static final int work_play_info_praise=2131298042;

    public static final int work_play_info_praise_peoples=2131298043;

    public static final int work_play_info_publishtime=2131298044;

    public static final int work_play_more=2131298045;

    public static final int work_play_more2=2131298046;

    public static final int work_play_praise=2131298047;

    public static final int work_play_praise2=2131298048;

    public static final int work_play_praise_tv=2131298049;

    public static final int work_play_praise_tv2=2131298050;

    public static final int work_play_rank=2131298051;

    public static final int work_play_rank2=2131298052;

    public static final int work_play_share=2131298053;

    public static final int work_play_share2=2131298054;

    public static final int work_scroll_content=2131298055;

    public static final int work_song_item_artist=2131298056;

    public static final int work_song_item_icon=2131298057;

    public static final int work_song_item_info_layout=2131298058;

    public static final int work_song_item_name=2131298059;

    public static final int work_song_item_playing_layout=2131298060;

    public static final int work_song_item_time=2131298061;

    public static final int work_song_item_video=2131298062;

    public static final int work_title_layout=2131298063;

    public static final int work_title_tv=2131298064;

    public static final int work_top_app_bar_layout=2131298065;

    public static final int work_top_layout=2131298066;

    public static final int wrap=2131298067;

    public static final int wrap_content=2131298068;

    /**
     * your_turn_tip_layout is the highest value, 2131298069, which is ALT plus 1813. It is
     * 16185578 below the int maximum of 2147483647, so adding one is safe, but summing two
     * constants overflows. For example, ALT plus CTRL is 4262592513, which wraps to -32374783 in
     * int arithmetic.
     */
    public static final int your_turn_tip_layout=2131298069;
}
