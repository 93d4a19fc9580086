/*
 * Maps string resource names to int identifiers that code can pass wherever a string resource id
 * is expected. Each public static final int field carries one id, and its doc comment names the
 * matching @string entry. The fields run in alphabetical order by name, and their values rise by
 * one at each step in that same order, from 2131820544 for abc_action_bar_home_description to
 * 2131821299 for welcome_splash. No methods read or write shared state; callers just read the
 * constants. Each field is a compile-time constant, so javac copies the literal into every class
 * that uses it. Editing a value here therefore changes nothing for code that was compiled against
 * the old value until that code is rebuilt.
 */
package com.zenranor.blehunter;

/**
 * Holds only static constants, so no state ties to any instance. Being final, it cannot be
 * subclassed to add or hide entries. The values are bare ints, which means nothing stops a caller
 * from handing an id from here to an API that expects a different kind of resource. Because the
 * fields are in alphabetical order and each value is one more than the field before it, a new
 * field placed by name would shift every value after it. Callers compiled against the old numbers
 * would then point at the wrong string.
 */
public final class R$string {
    /**
     * @string/abc_action_bar_home_description
     */
    public static final int abc_action_bar_home_description = 2131820544;

    /**
     * @string/abc_action_bar_up_description
     */
    public static final int abc_action_bar_up_description = 2131820545;

    /**
     * @string/abc_action_menu_overflow_description
     */
    public static final int abc_action_menu_overflow_description = 2131820546;

    /**
     * @string/abc_action_mode_done
     */
    public static final int abc_action_mode_done = 2131820547;

    /**
     * @string/abc_activity_chooser_view_see_all
     */
    public static final int abc_activity_chooser_view_see_all = 2131820548;

    /**
     * @string/abc_activitychooserview_choose_application
     */
    public static final int abc_activitychooserview_choose_application = 2131820549;

    /**
     * @string/abc_capital_off
     */
    public static final int abc_capital_off = 2131820550;

    /**
     * @string/abc_capital_on
     */
    public static final int abc_capital_on = 2131820551;

    /**
     * @string/abc_menu_alt_shortcut_label
     */
    public static final int abc_menu_alt_shortcut_label = 2131820552;

    /**
     * @string/abc_menu_ctrl_shortcut_label
     */
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;

    /**
     * @string/abc_menu_delete_shortcut_label
     */
    public static final int abc_menu_delete_shortcut_label = 2131820554;

    /**
     * @string/abc_menu_enter_shortcut_label
     */
    public static final int abc_menu_enter_shortcut_label = 2131820555;

    /**
     * @string/abc_menu_function_shortcut_label
     */
    public static final int abc_menu_function_shortcut_label = 2131820556;

    /**
     * @string/abc_menu_meta_shortcut_label
     */
    public static final int abc_menu_meta_shortcut_label = 2131820557;

    /**
     * @string/abc_menu_shift_shortcut_label
     */
    public static final int abc_menu_shift_shortcut_label = 2131820558;

    /**
     * @string/abc_menu_space_shortcut_label
     */
    public static final int abc_menu_space_shortcut_label = 2131820559;

    /**
     * @string/abc_menu_sym_shortcut_label
     */
    public static final int abc_menu_sym_shortcut_label = 2131820560;

    /**
     * @string/abc_prepend_shortcut_label
     */
    public static final int abc_prepend_shortcut_label = 2131820561;

    /**
     * @string/abc_search_hint
     */
    public static final int abc_search_hint = 2131820562;

    /**
     * @string/abc_searchview_description_clear
     */
    public static final int abc_searchview_description_clear = 2131820563;

    /**
     * @string/abc_searchview_description_query
     */
    public static final int abc_searchview_description_query = 2131820564;

    /**
     * @string/abc_searchview_description_search
     */
    public static final int abc_searchview_description_search = 2131820565;

    /**
     * @string/abc_searchview_description_submit
     */
    public static final int abc_searchview_description_submit = 2131820566;

    /**
     * @string/abc_searchview_description_voice
     */
    public static final int abc_searchview_description_voice = 2131820567;

    /**
     * @string/abc_shareactionprovider_share_with
     */
    public static final int abc_shareactionprovider_share_with = 2131820568;

    /**
     * @string/abc_shareactionprovider_share_with_application
     */
    public static final int abc_shareactionprovider_share_with_application = 2131820569;

    /**
     * @string/abc_toolbar_collapse_description
     */
    public static final int abc_toolbar_collapse_description = 2131820570;

    /**
     * @string/about_copyright
     */
    public static final int about_copyright = 2131820571;

    /**
     * @string/about_list_feedback
     */
    public static final int about_list_feedback = 2131820572;

    /**
     * @string/about_list_new_version
     */
    public static final int about_list_new_version = 2131820573;

    /**
     * @string/about_list_score
     */
    public static final int about_list_score = 2131820574;

    /**
     * @string/about_nut_advanced_setting
     */
    public static final int about_nut_advanced_setting = 2131820575;

    /**
     * @string/about_nut_battery
     */
    public static final int about_nut_battery = 2131820576;

    /**
     * @string/about_nut_device_id
     */
    public static final int about_nut_device_id = 2131820577;

    /**
     * @string/about_nut_firmware
     */
    public static final int about_nut_firmware = 2131820578;

    /**
     * @string/about_nut_hardware
     */
    public static final int about_nut_hardware = 2131820579;

    /**
     * @string/about_nut_mac
     */
    public static final int about_nut_mac = 2131820580;

    /**
     * @string/about_nut_manufacture_name
     */
    public static final int about_nut_manufacture_name = 2131820581;

    /**
     * @string/about_nut_product_id
     */
    public static final int about_nut_product_id = 2131820582;

    /**
     * @string/about_right_reserved
     */
    public static final int about_right_reserved = 2131820583;

    /**
     * @string/action_add
     */
    public static final int action_add = 2131820584;

    /**
     * @string/action_bind
     */
    public static final int action_bind = 2131820585;

    /**
     * @string/action_confirm
     */
    public static final int action_confirm = 2131820586;

    /**
     * @string/action_edit
     */
    public static final int action_edit = 2131820587;

    /**
     * @string/action_finish
     */
    public static final int action_finish = 2131820588;

    /**
     * @string/action_help
     */
    public static final int action_help = 2131820589;

    /**
     * @string/action_location_record
     */
    public static final int action_location_record = 2131820590;

    /**
     * @string/action_next
     */
    public static final int action_next = 2131820591;

    /**
     * @string/action_send
     */
    public static final int action_send = 2131820592;

    /**
     * @string/action_settings
     */
    public static final int action_settings = 2131820593;

    /**
     * @string/action_share
     */
    public static final int action_share = 2131820594;

    /**
     * @string/action_skip
     */
    public static final int action_skip = 2131820595;

    /**
     * @string/action_submit
     */
    public static final int action_submit = 2131820596;

    /**
     * @string/advanced_setting_force_connect
     */
    public static final int advanced_setting_force_connect = 2131820597;

    /**
     * @string/advanced_setting_force_disconnect
     */
    public static final int advanced_setting_force_disconnect = 2131820598;

    /**
     * @string/advanced_setting_force_enable
     */
    public static final int advanced_setting_force_enable = 2131820599;

    /**
     * @string/advanced_setting_retry_auth
     */
    public static final int advanced_setting_retry_auth = 2131820600;

    /**
     * @string/advanced_setting_scan_client_release
     */
    public static final int advanced_setting_scan_client_release = 2131820601;

    /**
     * @string/alert_sound_alarm
     */
    public static final int alert_sound_alarm = 2131820602;

    /**
     * @string/alert_sound_careful
     */
    public static final int alert_sound_careful = 2131820603;

    /**
     * @string/alert_sound_clever
     */
    public static final int alert_sound_clever = 2131820604;

    /**
     * @string/alert_sound_dangerous
     */
    public static final int alert_sound_dangerous = 2131820605;

    /**
     * @string/alert_sound_def
     */
    public static final int alert_sound_def = 2131820606;

    /**
     * @string/alert_sound_long_call
     */
    public static final int alert_sound_long_call = 2131820607;

    /**
     * @string/alert_sound_magical
     */
    public static final int alert_sound_magical = 2131820608;

    /**
     * @string/alert_sound_mystery
     */
    public static final int alert_sound_mystery = 2131820609;

    /**
     * @string/alert_sound_sweet
     */
    public static final int alert_sound_sweet = 2131820610;

    /**
     * @string/alert_sound_trumpet
     */
    public static final int alert_sound_trumpet = 2131820611;

    /**
     * @string/app_config_delay_alarm
     */
    public static final int app_config_delay_alarm = 2131820612;

    /**
     * @string/app_config_delay_alarm_tips
     */
    public static final int app_config_delay_alarm_tips = 2131820613;

    /**
     * @string/app_config_title
     */
    public static final int app_config_title = 2131820614;

    /**
     * @string/app_name
     */
    public static final int app_name = 2131820615;

    /**
     * @string/appbar_scrolling_view_behavior
     */
    public static final int appbar_scrolling_view_behavior = 2131820616;

    /**
     * @string/auth_key_facebook
     */
    public static final int auth_key_facebook = 2131820617;

    /**
     * @string/auth_key_qq
     */
    public static final int auth_key_qq = 2131820618;

    /**
     * @string/auth_key_twitter
     */
    public static final int auth_key_twitter = 2131820619;

    /**
     * @string/auth_key_wechat
     */
    public static final int auth_key_wechat = 2131820620;

    /**
     * @string/auth_key_weibo
     */
    public static final int auth_key_weibo = 2131820621;

    /**
     * @string/auth_secret_twitter
     */
    public static final int auth_secret_twitter = 2131820622;

    /**
     * @string/auth_secret_wechat
     */
    public static final int auth_secret_wechat = 2131820623;

    /**
     * @string/auth_secret_weibo
     */
    public static final int auth_secret_weibo = 2131820624;

    /**
     * @string/bind_account_fail
     */
    public static final int bind_account_fail = 2131820625;

    /**
     * @string/bind_anim_paper_hint
     */
    public static final int bind_anim_paper_hint = 2131820626;

    /**
     * @string/bind_anim_paper_next
     */
    public static final int bind_anim_paper_next = 2131820627;

    /**
     * @string/bind_anim_paper_title
     */
    public static final int bind_anim_paper_title = 2131820628;

    /**
     * @string/bind_btn_no_tracker_help
     */
    public static final int bind_btn_no_tracker_help = 2131820629;

    /**
     * @string/bind_btn_receive_captcha
     */
    public static final int bind_btn_receive_captcha = 2131820630;

    /**
     * @string/bind_btn_receive_captcha_countdown
     */
    public static final int bind_btn_receive_captcha_countdown = 2131820631;

    /**
     * @string/bind_btn_retry_receive_captcha
     */
    public static final int bind_btn_retry_receive_captcha = 2131820632;

    /**
     * @string/bind_btn_select_name_key
     */
    public static final int bind_btn_select_name_key = 2131820633;

    /**
     * @string/bind_btn_select_name_laptops
     */
    public static final int bind_btn_select_name_laptops = 2131820634;

    /**
     * @string/bind_btn_select_name_others
     */
    public static final int bind_btn_select_name_others = 2131820635;

    /**
     * @string/bind_btn_select_name_satchel
     */
    public static final int bind_btn_select_name_satchel = 2131820636;

    /**
     * @string/bind_btn_select_name_suitcase
     */
    public static final int bind_btn_select_name_suitcase = 2131820637;

    /**
     * @string/bind_btn_select_name_wallet
     */
    public static final int bind_btn_select_name_wallet = 2131820638;

    /**
     * @string/bind_btn_sent_verify_email
     */
    public static final int bind_btn_sent_verify_email = 2131820639;

    /**
     * @string/bind_choose_scanned_result
     */
    public static final int bind_choose_scanned_result = 2131820640;

    /**
     * @string/bind_connect_error_btn
     */
    public static final int bind_connect_error_btn = 2131820641;

    /**
     * @string/bind_connect_oauth_error
     */
    public static final int bind_connect_oauth_error = 2131820642;

    /**
     * @string/bind_dbtn_reselect
     */
    public static final int bind_dbtn_reselect = 2131820643;

    /**
     * @string/bind_device_add_photo_tips
     */
    public static final int bind_device_add_photo_tips = 2131820644;

    /**
     * @string/bind_device_duplicate_name
     */
    public static final int bind_device_duplicate_name = 2131820645;

    /**
     * @string/bind_device_failed
     */
    public static final int bind_device_failed = 2131820646;

    /**
     * @string/bind_device_name_empty
     */
    public static final int bind_device_name_empty = 2131820647;

    /**
     * @string/bind_device_name_limit
     */
    public static final int bind_device_name_limit = 2131820648;

    /**
     * @string/bind_device_timeout
     */
    public static final int bind_device_timeout = 2131820649;

    /**
     * @string/bind_disconnecting
     */
    public static final int bind_disconnecting = 2131820650;

    /**
     * @string/bind_dmsg_not_flash
     */
    public static final int bind_dmsg_not_flash = 2131820651;

    /**
     * @string/bind_email_push_active
     */
    public static final int bind_email_push_active = 2131820652;

    /**
     * @string/bind_email_unverified_hint
     */
    public static final int bind_email_unverified_hint = 2131820653;

    /**
     * @string/bind_error_connect_title
     */
    public static final int bind_error_connect_title = 2131820654;

    /**
     * @string/bind_error_scan_title
     */
    public static final int bind_error_scan_title = 2131820655;

    /**
     * @string/bind_error_text1
     */
    public static final int bind_error_text1 = 2131820656;

    /**
     * @string/bind_error_text2
     */
    public static final int bind_error_text2 = 2131820657;

    /**
     * @string/bind_error_text3
     */
    public static final int bind_error_text3 = 2131820658;

    /**
     * @string/bind_error_text4
     */
    public static final int bind_error_text4 = 2131820659;

    /**
     * @string/bind_guide_hint1
     */
    public static final int bind_guide_hint1 = 2131820660;

    /**
     * @string/bind_guide_hint2
     */
    public static final int bind_guide_hint2 = 2131820661;

    /**
     * @string/bind_guide_title
     */
    public static final int bind_guide_title = 2131820662;

    /**
     * @string/bind_hint_code_send
     */
    public static final int bind_hint_code_send = 2131820663;

    /**
     * @string/bind_hint_please_bind_phone
     */
    public static final int bind_hint_please_bind_phone = 2131820664;

    /**
     * @string/bind_nut_not_flash
     */
    public static final int bind_nut_not_flash = 2131820665;

    /**
     * @string/bind_others_open_hint
     */
    public static final int bind_others_open_hint = 2131820666;

    /**
     * @string/bind_phone_near_device
     */
    public static final int bind_phone_near_device = 2131820667;

    /**
     * @string/bind_provision
     */
    public static final int bind_provision = 2131820668;

    /**
     * @string/bind_receive_captcha_tips
     */
    public static final int bind_receive_captcha_tips = 2131820669;

    /**
     * @string/bind_receive_failed
     */
    public static final int bind_receive_failed = 2131820670;

    /**
     * @string/bind_submit_captcha
     */
    public static final int bind_submit_captcha = 2131820671;

    /**
     * @string/bind_tap_countdown
     */
    public static final int bind_tap_countdown = 2131820672;

    /**
     * @string/bind_tap_nut_mini
     */
    public static final int bind_tap_nut_mini = 2131820673;

    /**
     * @string/bind_tip_tap_hard
     */
    public static final int bind_tip_tap_hard = 2131820674;

    /**
     * @string/bind_verify_phone_number
     */
    public static final int bind_verify_phone_number = 2131820675;

    /**
     * @string/bottom_sheet_behavior
     */
    public static final int bottom_sheet_behavior = 2131820676;

    /**
     * @string/character_counter_content_description
     */
    public static final int character_counter_content_description = 2131820677;

    /**
     * @string/character_counter_overflowed_content_description
     */
    public static final int character_counter_overflowed_content_description = 2131820678;

    /**
     * @string/character_counter_pattern
     */
    public static final int character_counter_pattern = 2131820679;

    /**
     * @string/chip_text
     */
    public static final int chip_text = 2131820680;

    /**
     * @string/clear_text_end_icon_content_description
     */
    public static final int clear_text_end_icon_content_description = 2131820681;

    /**
     * @string/com_crashlytics_android_build_id
     */
    public static final int com_crashlytics_android_build_id = 2131820682;

    /**
     * @string/com_facebook_device_auth_instructions
     */
    public static final int com_facebook_device_auth_instructions = 2131820683;

    /**
     * @string/com_facebook_image_download_unknown_error
     */
    public static final int com_facebook_image_download_unknown_error = 2131820684;

    /**
     * @string/com_facebook_internet_permission_error_message
     */
    public static final int com_facebook_internet_permission_error_message = 2131820685;

    /**
     * @string/com_facebook_internet_permission_error_title
     */
    public static final int com_facebook_internet_permission_error_title = 2131820686;

    /**
     * @string/com_facebook_like_button_liked
     */
    public static final int com_facebook_like_button_liked = 2131820687;

    /**
     * @string/com_facebook_like_button_not_liked
     */
    public static final int com_facebook_like_button_not_liked = 2131820688;

    /**
     * @string/com_facebook_loading
     */
    public static final int com_facebook_loading = 2131820689;

    /**
     * @string/com_facebook_loginview_cancel_action
     */
    public static final int com_facebook_loginview_cancel_action = 2131820690;

    /**
     * @string/com_facebook_loginview_log_in_button
     */
    public static final int com_facebook_loginview_log_in_button = 2131820691;

    /**
     * @string/com_facebook_loginview_log_in_button_continue
     */
    public static final int com_facebook_loginview_log_in_button_continue = 2131820692;

    /**
     * @string/com_facebook_loginview_log_in_button_long
     */
    public static final int com_facebook_loginview_log_in_button_long = 2131820693;

    /**
     * @string/com_facebook_loginview_log_out_action
     */
    public static final int com_facebook_loginview_log_out_action = 2131820694;

    /**
     * @string/com_facebook_loginview_log_out_button
     */
    public static final int com_facebook_loginview_log_out_button = 2131820695;

    /**
     * @string/com_facebook_loginview_logged_in_as
     */
    public static final int com_facebook_loginview_logged_in_as = 2131820696;

    /**
     * @string/com_facebook_loginview_logged_in_using_facebook
     */
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131820697;

    /**
     * @string/com_facebook_send_button_text
     */
    public static final int com_facebook_send_button_text = 2131820698;

    /**
     * @string/com_facebook_share_button_text
     */
    public static final int com_facebook_share_button_text = 2131820699;

    /**
     * @string/com_facebook_smart_device_instructions
     */
    public static final int com_facebook_smart_device_instructions = 2131820700;

    /**
     * @string/com_facebook_smart_device_instructions_or
     */
    public static final int com_facebook_smart_device_instructions_or = 2131820701;

    /**
     * @string/com_facebook_smart_login_confirmation_cancel
     */
    public static final int com_facebook_smart_login_confirmation_cancel = 2131820702;

    /**
     * @string/com_facebook_smart_login_confirmation_continue_as
     */
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131820703;

    /**
     * @string/com_facebook_smart_login_confirmation_title
     */
    public static final int com_facebook_smart_login_confirmation_title = 2131820704;

    /**
     * @string/com_facebook_tooltip_default
     */
    public static final int com_facebook_tooltip_default = 2131820705;

    /**
     * @string/common_google_play_services_enable_button
     */
    public static final int common_google_play_services_enable_button = 2131820706;

    /**
     * @string/common_google_play_services_enable_text
     */
    public static final int common_google_play_services_enable_text = 2131820707;

    /**
     * @string/common_google_play_services_enable_title
     */
    public static final int common_google_play_services_enable_title = 2131820708;

    /**
     * @string/common_google_play_services_install_button
     */
    public static final int common_google_play_services_install_button = 2131820709;

    /**
     * @string/common_google_play_services_install_text
     */
    public static final int common_google_play_services_install_text = 2131820710;

    /**
     * @string/common_google_play_services_install_title
     */
    public static final int common_google_play_services_install_title = 2131820711;

    /**
     * @string/common_google_play_services_notification_channel_name
     */
    public static final int common_google_play_services_notification_channel_name = 2131820712;

    /**
     * @string/common_google_play_services_notification_ticker
     */
    public static final int common_google_play_services_notification_ticker = 2131820713;

    /**
     * @string/common_google_play_services_unknown_issue
     */
    public static final int common_google_play_services_unknown_issue = 2131820714;

    /**
     * @string/common_google_play_services_unsupported_text
     */
    public static final int common_google_play_services_unsupported_text = 2131820715;

    /**
     * @string/common_google_play_services_update_button
     */
    public static final int common_google_play_services_update_button = 2131820716;

    /**
     * @string/common_google_play_services_update_text
     */
    public static final int common_google_play_services_update_text = 2131820717;

    /**
     * @string/common_google_play_services_update_title
     */
    public static final int common_google_play_services_update_title = 2131820718;

    /**
     * @string/common_google_play_services_updating_text
     */
    public static final int common_google_play_services_updating_text = 2131820719;

    /**
     * @string/common_google_play_services_wear_update_text
     */
    public static final int common_google_play_services_wear_update_text = 2131820720;

    /**
     * @string/common_open_on_phone
     */
    public static final int common_open_on_phone = 2131820721;

    /**
     * @string/common_signin_button_text
     */
    public static final int common_signin_button_text = 2131820722;

    /**
     * @string/common_signin_button_text_long
     */
    public static final int common_signin_button_text_long = 2131820723;

    /**
     * @string/copy_toast_msg
     */
    public static final int copy_toast_msg = 2131820724;

    /**
     * @string/crop__cancel
     */
    public static final int crop__cancel = 2131820725;

    /**
     * @string/crop__done
     */
    public static final int crop__done = 2131820726;

    /**
     * @string/crop__pick_error
     */
    public static final int crop__pick_error = 2131820727;

    /**
     * @string/crop__saving
     */
    public static final int crop__saving = 2131820728;

    /**
     * @string/crop__wait
     */
    public static final int crop__wait = 2131820729;

    /**
     * @string/dbtn_camera
     */
    public static final int dbtn_camera = 2131820730;

    /**
     * @string/dbtn_cancel
     */
    public static final int dbtn_cancel = 2131820731;

    /**
     * @string/dbtn_cancel_share
     */
    public static final int dbtn_cancel_share = 2131820732;

    /**
     * @string/dbtn_close
     */
    public static final int dbtn_close = 2131820733;

    /**
     * @string/dbtn_confirm
     */
    public static final int dbtn_confirm = 2131820734;

    /**
     * @string/dbtn_continue
     */
    public static final int dbtn_continue = 2131820735;

    /**
     * @string/dbtn_delete
     */
    public static final int dbtn_delete = 2131820736;

    /**
     * @string/dbtn_disconnect
     */
    public static final int dbtn_disconnect = 2131820737;

    /**
     * @string/dbtn_download
     */
    public static final int dbtn_download = 2131820738;

    /**
     * @string/dbtn_find_now
     */
    public static final int dbtn_find_now = 2131820739;

    /**
     * @string/dbtn_force_logout
     */
    public static final int dbtn_force_logout = 2131820740;

    /**
     * @string/dbtn_gallery
     */
    public static final int dbtn_gallery = 2131820741;

    /**
     * @string/dbtn_iknow
     */
    public static final int dbtn_iknow = 2131820742;

    /**
     * @string/dbtn_invite_user
     */
    public static final int dbtn_invite_user = 2131820743;

    /**
     * @string/dbtn_logout
     */
    public static final int dbtn_logout = 2131820744;

    /**
     * @string/dbtn_make_call
     */
    public static final int dbtn_make_call = 2131820745;

    /**
     * @string/dbtn_ok
     */
    public static final int dbtn_ok = 2131820746;

    /**
     * @string/dbtn_open_permission
     */
    public static final int dbtn_open_permission = 2131820747;

    /**
     * @string/dbtn_putoff_download
     */
    public static final int dbtn_putoff_download = 2131820748;

    /**
     * @string/dbtn_replace
     */
    public static final int dbtn_replace = 2131820749;

    /**
     * @string/dbtn_retry
     */
    public static final int dbtn_retry = 2131820750;

    /**
     * @string/dbtn_start_dfu
     */
    public static final int dbtn_start_dfu = 2131820751;

    /**
     * @string/dbtn_submit_feedback
     */
    public static final int dbtn_submit_feedback = 2131820752;

    /**
     * @string/dbtn_unbind
     */
    public static final int dbtn_unbind = 2131820753;

    /**
     * @string/dbtn_undo
     */
    public static final int dbtn_undo = 2131820754;

    /**
     * @string/dbtn_upgrade_now
     */
    public static final int dbtn_upgrade_now = 2131820755;

    /**
     * @string/default_web_client_id
     */
    public static final int default_web_client_id = 2131820756;

    /**
     * @string/dfu_action_abort
     */
    public static final int dfu_action_abort = 2131820757;

    /**
     * @string/dfu_connect_device
     */
    public static final int dfu_connect_device = 2131820758;

    /**
     * @string/dfu_pre_update
     */
    public static final int dfu_pre_update = 2131820759;

    /**
     * @string/dfu_status_aborted
     */
    public static final int dfu_status_aborted = 2131820760;

    /**
     * @string/dfu_status_aborted_msg
     */
    public static final int dfu_status_aborted_msg = 2131820761;

    /**
     * @string/dfu_status_aborting
     */
    public static final int dfu_status_aborting = 2131820762;

    /**
     * @string/dfu_status_completed
     */
    public static final int dfu_status_completed = 2131820763;

    /**
     * @string/dfu_status_completed_msg
     */
    public static final int dfu_status_completed_msg = 2131820764;

    /**
     * @string/dfu_status_connecting
     */
    public static final int dfu_status_connecting = 2131820765;

    /**
     * @string/dfu_status_connecting_msg
     */
    public static final int dfu_status_connecting_msg = 2131820766;

    /**
     * @string/dfu_status_disconnecting
     */
    public static final int dfu_status_disconnecting = 2131820767;

    /**
     * @string/dfu_status_disconnecting_msg
     */
    public static final int dfu_status_disconnecting_msg = 2131820768;

    /**
     * @string/dfu_status_error
     */
    public static final int dfu_status_error = 2131820769;

    /**
     * @string/dfu_status_error_msg
     */
    public static final int dfu_status_error_msg = 2131820770;

    /**
     * @string/dfu_status_initializing
     */
    public static final int dfu_status_initializing = 2131820771;

    /**
     * @string/dfu_status_starting
     */
    public static final int dfu_status_starting = 2131820772;

    /**
     * @string/dfu_status_starting_msg
     */
    public static final int dfu_status_starting_msg = 2131820773;

    /**
     * @string/dfu_status_switching_to_dfu
     */
    public static final int dfu_status_switching_to_dfu = 2131820774;

    /**
     * @string/dfu_status_switching_to_dfu_msg
     */
    public static final int dfu_status_switching_to_dfu_msg = 2131820775;

    /**
     * @string/dfu_status_uploading
     */
    public static final int dfu_status_uploading = 2131820776;

    /**
     * @string/dfu_status_uploading_msg
     */
    public static final int dfu_status_uploading_msg = 2131820777;

    /**
     * @string/dfu_status_uploading_part
     */
    public static final int dfu_status_uploading_part = 2131820778;

    /**
     * @string/dfu_status_validating
     */
    public static final int dfu_status_validating = 2131820779;

    /**
     * @string/dfu_status_validating_msg
     */
    public static final int dfu_status_validating_msg = 2131820780;

    /**
     * @string/dfu_unknown_name
     */
    public static final int dfu_unknown_name = 2131820781;

    /**
     * @string/dfu_warn_tips
     */
    public static final int dfu_warn_tips = 2131820782;

    /**
     * @string/dmsg_accept_share_success
     */
    public static final int dmsg_accept_share_success = 2131820783;

    /**
     * @string/dmsg_bind_fail
     */
    public static final int dmsg_bind_fail = 2131820784;

    /**
     * @string/dmsg_bind_oauth_error
     */
    public static final int dmsg_bind_oauth_error = 2131820785;

    /**
     * @string/dmsg_bind_oauth_error_with_account
     */
    public static final int dmsg_bind_oauth_error_with_account = 2131820786;

    /**
     * @string/dmsg_bind_registered
     */
    public static final int dmsg_bind_registered = 2131820787;

    /**
     * @string/dmsg_call_phone
     */
    public static final int dmsg_call_phone = 2131820788;

    /**
     * @string/dmsg_cancel_share
     */
    public static final int dmsg_cancel_share = 2131820789;

    /**
     * @string/dmsg_captcha_error
     */
    public static final int dmsg_captcha_error = 2131820790;

    /**
     * @string/dmsg_change_mode
     */
    public static final int dmsg_change_mode = 2131820791;

    /**
     * @string/dmsg_declare_lost
     */
    public static final int dmsg_declare_lost = 2131820792;

    /**
     * @string/dmsg_declare_lost_revoke
     */
    public static final int dmsg_declare_lost_revoke = 2131820793;

    /**
     * @string/dmsg_delete_disconnect
     */
    public static final int dmsg_delete_disconnect = 2131820794;

    /**
     * @string/dmsg_delete_nut
     */
    public static final int dmsg_delete_nut = 2131820795;

    /**
     * @string/dmsg_delete_nut_with_share
     */
    public static final int dmsg_delete_nut_with_share = 2131820796;

    /**
     * @string/dmsg_delete_shared_nut
     */
    public static final int dmsg_delete_shared_nut = 2131820797;

    /**
     * @string/dmsg_dfu_connect_overtime
     */
    public static final int dmsg_dfu_connect_overtime = 2131820798;

    /**
     * @string/dmsg_dfu_download_failed_tips
     */
    public static final int dmsg_dfu_download_failed_tips = 2131820799;

    /**
     * @string/dmsg_dfu_download_progress
     */
    public static final int dmsg_dfu_download_progress = 2131820800;

    /**
     * @string/dmsg_dfu_failed_tips
     */
    public static final int dmsg_dfu_failed_tips = 2131820801;

    /**
     * @string/dmsg_dfu_success_tips
     */
    public static final int dmsg_dfu_success_tips = 2131820802;

    /**
     * @string/dmsg_dfu_tips
     */
    public static final int dmsg_dfu_tips = 2131820803;

    /**
     * @string/dmsg_dfu_update_tips
     */
    public static final int dmsg_dfu_update_tips = 2131820804;

    /**
     * @string/dmsg_disconn_in_region
     */
    public static final int dmsg_disconn_in_region = 2131820805;

    /**
     * @string/dmsg_disconnect
     */
    public static final int dmsg_disconnect = 2131820806;

    /**
     * @string/dmsg_email_send
     */
    public static final int dmsg_email_send = 2131820807;

    /**
     * @string/dmsg_f7_new_feature
     */
    public static final int dmsg_f7_new_feature = 2131820808;

    /**
     * @string/dmsg_force_quit
     */
    public static final int dmsg_force_quit = 2131820809;

    /**
     * @string/dmsg_force_upgrade
     */
    public static final int dmsg_force_upgrade = 2131820810;

    /**
     * @string/dmsg_found
     */
    public static final int dmsg_found = 2131820811;

    /**
     * @string/dmsg_invite_user_not_exist
     */
    public static final int dmsg_invite_user_not_exist = 2131820812;

    /**
     * @string/dmsg_master_cancel_share
     */
    public static final int dmsg_master_cancel_share = 2131820813;

    /**
     * @string/dmsg_miss_gms
     */
    public static final int dmsg_miss_gms = 2131820814;

    /**
     * @string/dmsg_monitor_service_terminated
     */
    public static final int dmsg_monitor_service_terminated = 2131820815;

    /**
     * @string/dmsg_not_receive_captcha
     */
    public static final int dmsg_not_receive_captcha = 2131820816;

    /**
     * @string/dmsg_not_recv_captcha_fill_mail
     */
    public static final int dmsg_not_recv_captcha_fill_mail = 2131820817;

    /**
     * @string/dmsg_open_permission_when_bing_success
     */
    public static final int dmsg_open_permission_when_bing_success = 2131820818;

    /**
     * @string/dmsg_out_range
     */
    public static final int dmsg_out_range = 2131820819;

    /**
     * @string/dmsg_phone_format_error
     */
    public static final int dmsg_phone_format_error = 2131820820;

    /**
     * @string/dmsg_power_low
     */
    public static final int dmsg_power_low = 2131820821;

    /**
     * @string/dmsg_push_found
     */
    public static final int dmsg_push_found = 2131820822;

    /**
     * @string/dmsg_pw_error
     */
    public static final int dmsg_pw_error = 2131820823;

    /**
     * @string/dmsg_quit
     */
    public static final int dmsg_quit = 2131820824;

    /**
     * @string/dmsg_reconnect
     */
    public static final int dmsg_reconnect = 2131820825;

    /**
     * @string/dmsg_req_location_fail
     */
    public static final int dmsg_req_location_fail = 2131820826;

    /**
     * @string/dmsg_reset_email_send
     */
    public static final int dmsg_reset_email_send = 2131820827;

    /**
     * @string/dmsg_retry_limit
     */
    public static final int dmsg_retry_limit = 2131820828;

    /**
     * @string/dmsg_scan_share_limit
     */
    public static final int dmsg_scan_share_limit = 2131820829;

    /**
     * @string/dmsg_setting_passwd
     */
    public static final int dmsg_setting_passwd = 2131820830;

    /**
     * @string/dmsg_share_exist
     */
    public static final int dmsg_share_exist = 2131820831;

    /**
     * @string/dmsg_share_found
     */
    public static final int dmsg_share_found = 2131820832;

    /**
     * @string/dmsg_share_out_of_limit
     */
    public static final int dmsg_share_out_of_limit = 2131820833;

    /**
     * @string/dmsg_share_success
     */
    public static final int dmsg_share_success = 2131820834;

    /**
     * @string/dmsg_sub_cancel_share
     */
    public static final int dmsg_sub_cancel_share = 2131820835;

    /**
     * @string/dmsg_unbind_disconnect
     */
    public static final int dmsg_unbind_disconnect = 2131820836;

    /**
     * @string/dmsg_unbind_nut
     */
    public static final int dmsg_unbind_nut = 2131820837;

    /**
     * @string/dmsg_unsafe_url
     */
    public static final int dmsg_unsafe_url = 2131820838;

    /**
     * @string/dmsg_url_format_illegal
     */
    public static final int dmsg_url_format_illegal = 2131820839;

    /**
     * @string/dmsg_user_expired
     */
    public static final int dmsg_user_expired = 2131820840;

    /**
     * @string/download_failed
     */
    public static final int download_failed = 2131820841;

    /**
     * @string/download_new_version
     */
    public static final int download_new_version = 2131820842;

    /**
     * @string/dtitle_bind_fail
     */
    public static final int dtitle_bind_fail = 2131820843;

    /**
     * @string/dtitle_cancel_share
     */
    public static final int dtitle_cancel_share = 2131820844;

    /**
     * @string/dtitle_captcha_error
     */
    public static final int dtitle_captcha_error = 2131820845;

    /**
     * @string/dtitle_change_mode
     */
    public static final int dtitle_change_mode = 2131820846;

    /**
     * @string/dtitle_delete_nut
     */
    public static final int dtitle_delete_nut = 2131820847;

    /**
     * @string/dtitle_dfu
     */
    public static final int dtitle_dfu = 2131820848;

    /**
     * @string/dtitle_dfu_connect_overtime
     */
    public static final int dtitle_dfu_connect_overtime = 2131820849;

    /**
     * @string/dtitle_dfu_download_failed
     */
    public static final int dtitle_dfu_download_failed = 2131820850;

    /**
     * @string/dtitle_dfu_failed
     */
    public static final int dtitle_dfu_failed = 2131820851;

    /**
     * @string/dtitle_dfu_success
     */
    public static final int dtitle_dfu_success = 2131820852;

    /**
     * @string/dtitle_email_send
     */
    public static final int dtitle_email_send = 2131820853;

    /**
     * @string/dtitle_f7_new_feature
     */
    public static final int dtitle_f7_new_feature = 2131820854;

    /**
     * @string/dtitle_force_upgrade
     */
    public static final int dtitle_force_upgrade = 2131820855;

    /**
     * @string/dtitle_found
     */
    public static final int dtitle_found = 2131820856;

    /**
     * @string/dtitle_input_silence_name
     */
    public static final int dtitle_input_silence_name = 2131820857;

    /**
     * @string/dtitle_phone_format_error
     */
    public static final int dtitle_phone_format_error = 2131820858;

    /**
     * @string/dtitle_phote_registered
     */
    public static final int dtitle_phote_registered = 2131820859;

    /**
     * @string/dtitle_reconnect
     */
    public static final int dtitle_reconnect = 2131820860;

    /**
     * @string/dtitle_setting_passwd
     */
    public static final int dtitle_setting_passwd = 2131820861;

    /**
     * @string/dtitle_share_out_of_limit
     */
    public static final int dtitle_share_out_of_limit = 2131820862;

    /**
     * @string/dtitle_share_success
     */
    public static final int dtitle_share_success = 2131820863;

    /**
     * @string/end_time
     */
    public static final int end_time = 2131820864;

    /**
     * @string/error_data_format_error
     */
    public static final int error_data_format_error = 2131820865;

    /**
     * @string/error_icon_content_description
     */
    public static final int error_icon_content_description = 2131820866;

    /**
     * @string/error_no_network
     */
    public static final int error_no_network = 2131820867;

    /**
     * @string/error_passwd_error
     */
    public static final int error_passwd_error = 2131820868;

    /**
     * @string/error_unknown
     */
    public static final int error_unknown = 2131820869;

    /**
     * @string/error_user_not_exist
     */
    public static final int error_user_not_exist = 2131820870;

    /**
     * @string/et_hint_bind_captcha
     */
    public static final int et_hint_bind_captcha = 2131820871;

    /**
     * @string/et_hint_bind_input_origin_phone
     */
    public static final int et_hint_bind_input_origin_phone = 2131820872;

    /**
     * @string/et_hint_input_email
     */
    public static final int et_hint_input_email = 2131820873;

    /**
     * @string/et_hint_input_name
     */
    public static final int et_hint_input_name = 2131820874;

    /**
     * @string/et_hint_input_new_email
     */
    public static final int et_hint_input_new_email = 2131820875;

    /**
     * @string/et_hint_input_old_email
     */
    public static final int et_hint_input_old_email = 2131820876;

    /**
     * @string/et_hint_input_password
     */
    public static final int et_hint_input_password = 2131820877;

    /**
     * @string/et_hint_input_phone_number
     */
    public static final int et_hint_input_phone_number = 2131820878;

    /**
     * @string/et_hint_input_pwd
     */
    public static final int et_hint_input_pwd = 2131820879;

    /**
     * @string/et_hint_input_text
     */
    public static final int et_hint_input_text = 2131820880;

    /**
     * @string/exposed_dropdown_menu_content_description
     */
    public static final int exposed_dropdown_menu_content_description = 2131820881;

    /**
     * @string/fab_transformation_scrim_behavior
     */
    public static final int fab_transformation_scrim_behavior = 2131820882;

    /**
     * @string/fab_transformation_sheet_behavior
     */
    public static final int fab_transformation_sheet_behavior = 2131820883;

    /**
     * @string/fallback_menu_item_copy_link
     */
    public static final int fallback_menu_item_copy_link = 2131820884;

    /**
     * @string/fallback_menu_item_open_in_browser
     */
    public static final int fallback_menu_item_open_in_browser = 2131820885;

    /**
     * @string/fallback_menu_item_share_link
     */
    public static final int fallback_menu_item_share_link = 2131820886;

    /**
     * @string/fcm_fallback_notification_channel_label
     */
    public static final int fcm_fallback_notification_channel_label = 2131820887;

    /**
     * @string/fileprovider_authority
     */
    public static final int fileprovider_authority = 2131820888;

    /**
     * @string/find_no_nut_btn
     */
    public static final int find_no_nut_btn = 2131820889;

    /**
     * @string/firebase_database_url
     */
    public static final int firebase_database_url = 2131820890;

    /**
     * @string/fri
     */
    public static final int fri = 2131820891;

    /**
     * @string/friday
     */
    public static final int friday = 2131820892;

    /**
     * @string/gcm_defaultSenderId
     */
    public static final int gcm_defaultSenderId = 2131820893;

    /**
     * @string/google_api_key
     */
    public static final int google_api_key = 2131820894;

    /**
     * @string/google_app_id
     */
    public static final int google_app_id = 2131820895;

    /**
     * @string/google_crash_reporting_api_key
     */
    public static final int google_crash_reporting_api_key = 2131820896;

    /**
     * @string/google_storage_bucket
     */
    public static final int google_storage_bucket = 2131820897;

    /**
     * @string/guide1_connect_nut
     */
    public static final int guide1_connect_nut = 2131820898;

    /**
     * @string/guide1_search_nut
     */
    public static final int guide1_search_nut = 2131820899;

    /**
     * @string/guide_content1
     */
    public static final int guide_content1 = 2131820900;

    /**
     * @string/guide_content2
     */
    public static final int guide_content2 = 2131820901;

    /**
     * @string/guide_content3
     */
    public static final int guide_content3 = 2131820902;

    /**
     * @string/guide_start_nut
     */
    public static final int guide_start_nut = 2131820903;

    /**
     * @string/guide_title1
     */
    public static final int guide_title1 = 2131820904;

    /**
     * @string/guide_title2
     */
    public static final int guide_title2 = 2131820905;

    /**
     * @string/guide_title3
     */
    public static final int guide_title3 = 2131820906;

    /**
     * @string/have_new_ver
     */
    public static final int have_new_ver = 2131820907;

    /**
     * @string/hide_bottom_view_on_scroll_behavior
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820908;

    /**
     * @string/hms_abort
     */
    public static final int hms_abort = 2131820909;

    /**
     * @string/hms_abort_message
     */
    public static final int hms_abort_message = 2131820910;

    /**
     * @string/hms_base_google
     */
    public static final int hms_base_google = 2131820911;

    /**
     * @string/hms_base_vmall
     */
    public static final int hms_base_vmall = 2131820912;

    /**
     * @string/hms_bindfaildlg_message
     */
    public static final int hms_bindfaildlg_message = 2131820913;

    /**
     * @string/hms_bindfaildlg_title
     */
    public static final int hms_bindfaildlg_title = 2131820914;

    /**
     * @string/hms_cancel
     */
    public static final int hms_cancel = 2131820915;

    /**
     * @string/hms_check_failure
     */
    public static final int hms_check_failure = 2131820916;

    /**
     * @string/hms_check_no_update
     */
    public static final int hms_check_no_update = 2131820917;

    /**
     * @string/hms_checking
     */
    public static final int hms_checking = 2131820918;

    /**
     * @string/hms_confirm
     */
    public static final int hms_confirm = 2131820919;

    /**
     * @string/hms_download_failure
     */
    public static final int hms_download_failure = 2131820920;

    /**
     * @string/hms_download_no_space
     */
    public static final int hms_download_no_space = 2131820921;

    /**
     * @string/hms_download_retry
     */
    public static final int hms_download_retry = 2131820922;

    /**
     * @string/hms_downloading
     */
    public static final int hms_downloading = 2131820923;

    /**
     * @string/hms_downloading_loading
     */
    public static final int hms_downloading_loading = 2131820924;

    /**
     * @string/hms_downloading_new
     */
    public static final int hms_downloading_new = 2131820925;

    /**
     * @string/hms_gamebox_name
     */
    public static final int hms_gamebox_name = 2131820926;

    /**
     * @string/hms_install
     */
    public static final int hms_install = 2131820927;

    /**
     * @string/hms_install_message
     */
    public static final int hms_install_message = 2131820928;

    /**
     * @string/hms_push_channel
     */
    public static final int hms_push_channel = 2131820929;

    /**
     * @string/hms_push_google
     */
    public static final int hms_push_google = 2131820930;

    /**
     * @string/hms_push_vmall
     */
    public static final int hms_push_vmall = 2131820931;

    /**
     * @string/hms_retry
     */
    public static final int hms_retry = 2131820932;

    /**
     * @string/hms_update
     */
    public static final int hms_update = 2131820933;

    /**
     * @string/hms_update_continue
     */
    public static final int hms_update_continue = 2131820934;

    /**
     * @string/hms_update_message
     */
    public static final int hms_update_message = 2131820935;

    /**
     * @string/hms_update_message_new
     */
    public static final int hms_update_message_new = 2131820936;

    /**
     * @string/hms_update_nettype
     */
    public static final int hms_update_nettype = 2131820937;

    /**
     * @string/hms_update_title
     */
    public static final int hms_update_title = 2131820938;

    /**
     * @string/home_bind_help
     */
    public static final int home_bind_help = 2131820939;

    /**
     * @string/home_btn_call_device
     */
    public static final int home_btn_call_device = 2131820940;

    /**
     * @string/home_btn_stop_call_device
     */
    public static final int home_btn_stop_call_device = 2131820941;

    /**
     * @string/home_email_not_verify
     */
    public static final int home_email_not_verify = 2131820942;

    /**
     * @string/home_menu_message
     */
    public static final int home_menu_message = 2131820943;

    /**
     * @string/home_menu_scan
     */
    public static final int home_menu_scan = 2131820944;

    /**
     * @string/home_menu_set_temp_silence
     */
    public static final int home_menu_set_temp_silence = 2131820945;

    /**
     * @string/home_new_find
     */
    public static final int home_new_find = 2131820946;

    /**
     * @string/home_nut_status_disconnect
     */
    public static final int home_nut_status_disconnect = 2131820947;

    /**
     * @string/home_nut_status_far
     */
    public static final int home_nut_status_far = 2131820948;

    /**
     * @string/home_nut_status_near
     */
    public static final int home_nut_status_near = 2131820949;

    /**
     * @string/home_nut_status_nearby
     */
    public static final int home_nut_status_nearby = 2131820950;

    /**
     * @string/home_position_time_date
     */
    public static final int home_position_time_date = 2131820951;

    /**
     * @string/home_position_time_hour
     */
    public static final int home_position_time_hour = 2131820952;

    /**
     * @string/home_position_time_just
     */
    public static final int home_position_time_just = 2131820953;

    /**
     * @string/home_position_time_minute
     */
    public static final int home_position_time_minute = 2131820954;

    /**
     * @string/home_position_time_year
     */
    public static final int home_position_time_year = 2131820955;

    /**
     * @string/home_subtitle_in_silence_time
     */
    public static final int home_subtitle_in_silence_time = 2131820956;

    /**
     * @string/home_subtitle_region_inner
     */
    public static final int home_subtitle_region_inner = 2131820957;

    /**
     * @string/icon_content_description
     */
    public static final int icon_content_description = 2131820958;

    /**
     * @string/input_text_empty_tips
     */
    public static final int input_text_empty_tips = 2131820959;

    /**
     * @string/is_new_version
     */
    public static final int is_new_version = 2131820960;

    /**
     * @string/location
     */
    public static final int location = 2131820961;

    /**
     * @string/location_record_connect
     */
    public static final int location_record_connect = 2131820962;

    /**
     * @string/location_record_disconnect
     */
    public static final int location_record_disconnect = 2131820963;

    /**
     * @string/location_record_found
     */
    public static final int location_record_found = 2131820964;

    /**
     * @string/login_empty_phone
     */
    public static final int login_empty_phone = 2131820965;

    /**
     * @string/login_empty_pwd
     */
    public static final int login_empty_pwd = 2131820966;

    /**
     * @string/login_error_phone
     */
    public static final int login_error_phone = 2131820967;

    /**
     * @string/login_forget_pwd
     */
    public static final int login_forget_pwd = 2131820968;

    /**
     * @string/login_input_phone
     */
    public static final int login_input_phone = 2131820969;

    /**
     * @string/login_others
     */
    public static final int login_others = 2131820970;

    /**
     * @string/login_register
     */
    public static final int login_register = 2131820971;

    /**
     * @string/look_for_accept_nut
     */
    public static final int look_for_accept_nut = 2131820972;

    /**
     * @string/look_for_share_accept
     */
    public static final int look_for_share_accept = 2131820973;

    /**
     * @string/look_for_share_btn_text
     */
    public static final int look_for_share_btn_text = 2131820974;

    /**
     * @string/look_for_share_content
     */
    public static final int look_for_share_content = 2131820975;

    /**
     * @string/look_for_share_content_title
     */
    public static final int look_for_share_content_title = 2131820976;

    /**
     * @string/look_for_share_hint1
     */
    public static final int look_for_share_hint1 = 2131820977;

    /**
     * @string/look_for_share_hint2
     */
    public static final int look_for_share_hint2 = 2131820978;

    /**
     * @string/look_for_share_popup_hint
     */
    public static final int look_for_share_popup_hint = 2131820979;

    /**
     * @string/look_for_share_title
     */
    public static final int look_for_share_title = 2131820980;

    /**
     * @string/look_for_share_wechat_desc
     */
    public static final int look_for_share_wechat_desc = 2131820981;

    /**
     * @string/main_drawer_app_log
     */
    public static final int main_drawer_app_log = 2131820982;

    /**
     * @string/main_drawer_ble_log
     */
    public static final int main_drawer_ble_log = 2131820983;

    /**
     * @string/main_drawer_location_log
     */
    public static final int main_drawer_location_log = 2131820984;

    /**
     * @string/map_app_no_detected
     */
    public static final int map_app_no_detected = 2131820985;

    /**
     * @string/map_found_person_stats
     */
    public static final int map_found_person_stats = 2131820986;

    /**
     * @string/map_key_amap
     */
    public static final int map_key_amap = 2131820987;

    /**
     * @string/map_key_google
     */
    public static final int map_key_google = 2131820988;

    /**
     * @string/map_location_disconnect
     */
    public static final int map_location_disconnect = 2131820989;

    /**
     * @string/map_location_found
     */
    public static final int map_location_found = 2131820990;

    /**
     * @string/map_marker_connect
     */
    public static final int map_marker_connect = 2131820991;

    /**
     * @string/map_marker_disconnect
     */
    public static final int map_marker_disconnect = 2131820992;

    /**
     * @string/map_marker_found
     */
    public static final int map_marker_found = 2131820993;

    /**
     * @string/me_edit_bind_email
     */
    public static final int me_edit_bind_email = 2131820994;

    /**
     * @string/me_edit_bind_phone
     */
    public static final int me_edit_bind_phone = 2131820995;

    /**
     * @string/me_edit_bind_wechat
     */
    public static final int me_edit_bind_wechat = 2131820996;

    /**
     * @string/me_edit_gender
     */
    public static final int me_edit_gender = 2131820997;

    /**
     * @string/me_edit_pick_title_input_name
     */
    public static final int me_edit_pick_title_input_name = 2131820998;

    /**
     * @string/me_edit_third_bind
     */
    public static final int me_edit_third_bind = 2131820999;

    /**
     * @string/me_edit_third_unbind
     */
    public static final int me_edit_third_unbind = 2131821000;

    /**
     * @string/me_edit_third_unverified
     */
    public static final int me_edit_third_unverified = 2131821001;

    /**
     * @string/me_edit_unbind_third_tips
     */
    public static final int me_edit_unbind_third_tips = 2131821002;

    /**
     * @string/me_edit_unbind_third_title
     */
    public static final int me_edit_unbind_third_title = 2131821003;

    /**
     * @string/menu_refresh
     */
    public static final int menu_refresh = 2131821004;

    /**
     * @string/messenger_send_button_text
     */
    public static final int messenger_send_button_text = 2131821005;

    /**
     * @string/mon
     */
    public static final int mon = 2131821006;

    /**
     * @string/monday
     */
    public static final int monday = 2131821007;

    /**
     * @string/more_fragment_foreground_service
     */
    public static final int more_fragment_foreground_service = 2131821008;

    /**
     * @string/more_fragment_nut_doctor
     */
    public static final int more_fragment_nut_doctor = 2131821009;

    /**
     * @string/more_fragment_nut_story
     */
    public static final int more_fragment_nut_story = 2131821010;

    /**
     * @string/more_fragment_share_nut
     */
    public static final int more_fragment_share_nut = 2131821011;

    /**
     * @string/more_list_about
     */
    public static final int more_list_about = 2131821012;

    /**
     * @string/more_list_app_config
     */
    public static final int more_list_app_config = 2131821013;

    /**
     * @string/more_list_buy_nut
     */
    public static final int more_list_buy_nut = 2131821014;

    /**
     * @string/more_list_features
     */
    public static final int more_list_features = 2131821015;

    /**
     * @string/more_list_logout
     */
    public static final int more_list_logout = 2131821016;

    /**
     * @string/more_list_notification_center
     */
    public static final int more_list_notification_center = 2131821017;

    /**
     * @string/more_list_scene_mode
     */
    public static final int more_list_scene_mode = 2131821018;

    /**
     * @string/more_list_setting
     */
    public static final int more_list_setting = 2131821019;

    /**
     * @string/more_list_silence_time
     */
    public static final int more_list_silence_time = 2131821020;

    /**
     * @string/more_user_default_name
     */
    public static final int more_user_default_name = 2131821021;

    /**
     * @string/mtrl_badge_numberless_content_description
     */
    public static final int mtrl_badge_numberless_content_description = 2131821022;

    /**
     * @string/mtrl_chip_close_icon_content_description
     */
    public static final int mtrl_chip_close_icon_content_description = 2131821023;

    /**
     * @string/mtrl_exceed_max_badge_number_suffix
     */
    public static final int mtrl_exceed_max_badge_number_suffix = 2131821024;

    /**
     * @string/mtrl_picker_a11y_next_month
     */
    public static final int mtrl_picker_a11y_next_month = 2131821025;

    /**
     * @string/mtrl_picker_a11y_prev_month
     */
    public static final int mtrl_picker_a11y_prev_month = 2131821026;

    /**
     * @string/mtrl_picker_announce_current_selection
     */
    public static final int mtrl_picker_announce_current_selection = 2131821027;

    /**
     * @string/mtrl_picker_cancel
     */
    public static final int mtrl_picker_cancel = 2131821028;

    /**
     * @string/mtrl_picker_confirm
     */
    public static final int mtrl_picker_confirm = 2131821029;

    /**
     * @string/mtrl_picker_date_header_selected
     */
    public static final int mtrl_picker_date_header_selected = 2131821030;

    /**
     * @string/mtrl_picker_date_header_title
     */
    public static final int mtrl_picker_date_header_title = 2131821031;

    /**
     * @string/mtrl_picker_date_header_unselected
     */
    public static final int mtrl_picker_date_header_unselected = 2131821032;

    /**
     * @string/mtrl_picker_day_of_week_column_header
     */
    public static final int mtrl_picker_day_of_week_column_header = 2131821033;

    /**
     * @string/mtrl_picker_invalid_format
     */
    public static final int mtrl_picker_invalid_format = 2131821034;

    /**
     * @string/mtrl_picker_invalid_format_example
     */
    public static final int mtrl_picker_invalid_format_example = 2131821035;

    /**
     * @string/mtrl_picker_invalid_format_use
     */
    public static final int mtrl_picker_invalid_format_use = 2131821036;

    /**
     * @string/mtrl_picker_invalid_range
     */
    public static final int mtrl_picker_invalid_range = 2131821037;

    /**
     * @string/mtrl_picker_navigate_to_year_description
     */
    public static final int mtrl_picker_navigate_to_year_description = 2131821038;

    /**
     * @string/mtrl_picker_out_of_range
     */
    public static final int mtrl_picker_out_of_range = 2131821039;

    /**
     * @string/mtrl_picker_range_header_only_end_selected
     */
    public static final int mtrl_picker_range_header_only_end_selected = 2131821040;

    /**
     * @string/mtrl_picker_range_header_only_start_selected
     */
    public static final int mtrl_picker_range_header_only_start_selected = 2131821041;

    /**
     * @string/mtrl_picker_range_header_selected
     */
    public static final int mtrl_picker_range_header_selected = 2131821042;

    /**
     * @string/mtrl_picker_range_header_title
     */
    public static final int mtrl_picker_range_header_title = 2131821043;

    /**
     * @string/mtrl_picker_range_header_unselected
     */
    public static final int mtrl_picker_range_header_unselected = 2131821044;

    /**
     * @string/mtrl_picker_save
     */
    public static final int mtrl_picker_save = 2131821045;

    /**
     * @string/mtrl_picker_text_input_date_hint
     */
    public static final int mtrl_picker_text_input_date_hint = 2131821046;

    /**
     * @string/mtrl_picker_text_input_date_range_end_hint
     */
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821047;

    /**
     * @string/mtrl_picker_text_input_date_range_start_hint
     */
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821048;

    /**
     * @string/mtrl_picker_text_input_day_abbr
     */
    public static final int mtrl_picker_text_input_day_abbr = 2131821049;

    /**
     * @string/mtrl_picker_text_input_month_abbr
     */
    public static final int mtrl_picker_text_input_month_abbr = 2131821050;

    /**
     * @string/mtrl_picker_text_input_year_abbr
     */
    public static final int mtrl_picker_text_input_year_abbr = 2131821051;

    /**
     * @string/mtrl_picker_toggle_to_calendar_input_mode
     */
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821052;

    /**
     * @string/mtrl_picker_toggle_to_day_selection
     */
    public static final int mtrl_picker_toggle_to_day_selection = 2131821053;

    /**
     * @string/mtrl_picker_toggle_to_text_input_mode
     */
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821054;

    /**
     * @string/mtrl_picker_toggle_to_year_selection
     */
    public static final int mtrl_picker_toggle_to_year_selection = 2131821055;

    /**
     * @string/navigation_drawer_close
     */
    public static final int navigation_drawer_close = 2131821056;

    /**
     * @string/navigation_drawer_open
     */
    public static final int navigation_drawer_open = 2131821057;

    /**
     * @string/not_disturb_add_wifi
     */
    public static final int not_disturb_add_wifi = 2131821058;

    /**
     * @string/not_disturb_added
     */
    public static final int not_disturb_added = 2131821059;

    /**
     * @string/not_disturb_bar
     */
    public static final int not_disturb_bar = 2131821060;

    /**
     * @string/not_disturb_company
     */
    public static final int not_disturb_company = 2131821061;

    /**
     * @string/not_disturb_home
     */
    public static final int not_disturb_home = 2131821062;

    /**
     * @string/not_disturb_instruction
     */
    public static final int not_disturb_instruction = 2131821063;

    /**
     * @string/not_disturb_instruction_in
     */
    public static final int not_disturb_instruction_in = 2131821064;

    /**
     * @string/not_disturb_no_wifi
     */
    public static final int not_disturb_no_wifi = 2131821065;

    /**
     * @string/not_disturb_other
     */
    public static final int not_disturb_other = 2131821066;

    /**
     * @string/not_disturb_setting_bar
     */
    public static final int not_disturb_setting_bar = 2131821067;

    /**
     * @string/not_disturb_setting_title
     */
    public static final int not_disturb_setting_title = 2131821068;

    /**
     * @string/notification_bluetooth_off
     */
    public static final int notification_bluetooth_off = 2131821069;

    /**
     * @string/notification_nut_connected
     */
    public static final int notification_nut_connected = 2131821070;

    /**
     * @string/notification_nut_disconnected
     */
    public static final int notification_nut_disconnected = 2131821071;

    /**
     * @string/notification_nut_title
     */
    public static final int notification_nut_title = 2131821072;

    /**
     * @string/notification_ongoing_disconnect
     */
    public static final int notification_ongoing_disconnect = 2131821073;

    /**
     * @string/notification_ongoing_running_normal
     */
    public static final int notification_ongoing_running_normal = 2131821074;

    /**
     * @string/nut_detail_searching
     */
    public static final int nut_detail_searching = 2131821075;

    /**
     * @string/nut_detail_status_accept
     */
    public static final int nut_detail_status_accept = 2131821076;

    /**
     * @string/nut_detail_status_low_electric
     */
    public static final int nut_detail_status_low_electric = 2131821077;

    /**
     * @string/nut_detail_status_seek
     */
    public static final int nut_detail_status_seek = 2131821078;

    /**
     * @string/nut_detail_status_share
     */
    public static final int nut_detail_status_share = 2131821079;

    /**
     * @string/nut_detail_status_update_firmware
     */
    public static final int nut_detail_status_update_firmware = 2131821080;

    /**
     * @string/off
     */
    public static final int off = 2131821081;

    /**
     * @string/on
     */
    public static final int on = 2131821082;

    /**
     * @string/password_toggle_content_description
     */
    public static final int password_toggle_content_description = 2131821083;

    /**
     * @string/path_password_eye
     */
    public static final int path_password_eye = 2131821084;

    /**
     * @string/path_password_eye_mask_strike_through
     */
    public static final int path_password_eye_mask_strike_through = 2131821085;

    /**
     * @string/path_password_eye_mask_visible
     */
    public static final int path_password_eye_mask_visible = 2131821086;

    /**
     * @string/path_password_strike_through
     */
    public static final int path_password_strike_through = 2131821087;

    /**
     * @string/permission_setting_background_run_desc
     */
    public static final int permission_setting_background_run_desc = 2131821088;

    /**
     * @string/permission_setting_background_run_title
     */
    public static final int permission_setting_background_run_title = 2131821089;

    /**
     * @string/permission_setting_bluetooth_desc
     */
    public static final int permission_setting_bluetooth_desc = 2131821090;

    /**
     * @string/permission_setting_bluetooth_title
     */
    public static final int permission_setting_bluetooth_title = 2131821091;

    /**
     * @string/permission_setting_btn_enabled
     */
    public static final int permission_setting_btn_enabled = 2131821092;

    /**
     * @string/permission_setting_btn_setting
     */
    public static final int permission_setting_btn_setting = 2131821093;

    /**
     * @string/permission_setting_desc
     */
    public static final int permission_setting_desc = 2131821094;

    /**
     * @string/permission_setting_location_desc
     */
    public static final int permission_setting_location_desc = 2131821095;

    /**
     * @string/permission_setting_location_title
     */
    public static final int permission_setting_location_title = 2131821096;

    /**
     * @string/permission_setting_notification_desc
     */
    public static final int permission_setting_notification_desc = 2131821097;

    /**
     * @string/permission_setting_notification_title
     */
    public static final int permission_setting_notification_title = 2131821098;

    /**
     * @string/permission_setting_power_saving_desc
     */
    public static final int permission_setting_power_saving_desc = 2131821099;

    /**
     * @string/permission_setting_power_saving_title
     */
    public static final int permission_setting_power_saving_title = 2131821100;

    /**
     * @string/permission_setting_subtitle
     */
    public static final int permission_setting_subtitle = 2131821101;

    /**
     * @string/permission_setting_title
     */
    public static final int permission_setting_title = 2131821102;

    /**
     * @string/permission_setting_whitelist_desc
     */
    public static final int permission_setting_whitelist_desc = 2131821103;

    /**
     * @string/permission_setting_whitelist_title
     */
    public static final int permission_setting_whitelist_title = 2131821104;

    /**
     * @string/pop_window_temp_silent_1hour
     */
    public static final int pop_window_temp_silent_1hour = 2131821105;

    /**
     * @string/pop_window_temp_silent_2hour
     */
    public static final int pop_window_temp_silent_2hour = 2131821106;

    /**
     * @string/pop_window_temp_silent_30min
     */
    public static final int pop_window_temp_silent_30min = 2131821107;

    /**
     * @string/pop_window_temp_silent_4hour
     */
    public static final int pop_window_temp_silent_4hour = 2131821108;

    /**
     * @string/pop_window_temp_silent_6hour
     */
    public static final int pop_window_temp_silent_6hour = 2131821109;

    /**
     * @string/pop_window_temp_silent_close
     */
    public static final int pop_window_temp_silent_close = 2131821110;

    /**
     * @string/pop_window_temp_silent_open
     */
    public static final int pop_window_temp_silent_open = 2131821111;

    /**
     * @string/pop_window_temp_silent_remaining_time
     */
    public static final int pop_window_temp_silent_remaining_time = 2131821112;

    /**
     * @string/pop_window_temp_silent_time
     */
    public static final int pop_window_temp_silent_time = 2131821113;

    /**
     * @string/privacy_agreement
     */
    public static final int privacy_agreement = 2131821114;

    /**
     * @string/project_id
     */
    public static final int project_id = 2131821115;

    /**
     * @string/provider_authority
     */
    public static final int provider_authority = 2131821116;

    /**
     * @string/push_cat_body
     */
    public static final int push_cat_body = 2131821117;

    /**
     * @string/push_cat_head
     */
    public static final int push_cat_head = 2131821118;

    /**
     * @string/push_id_hw
     */
    public static final int push_id_hw = 2131821119;

    /**
     * @string/push_id_mi
     */
    public static final int push_id_mi = 2131821120;

    /**
     * @string/push_id_oppo
     */
    public static final int push_id_oppo = 2131821121;

    /**
     * @string/push_id_vivo
     */
    public static final int push_id_vivo = 2131821122;

    /**
     * @string/push_key_mi
     */
    public static final int push_key_mi = 2131821123;

    /**
     * @string/push_key_oppo
     */
    public static final int push_key_oppo = 2131821124;

    /**
     * @string/push_key_umeng
     */
    public static final int push_key_umeng = 2131821125;

    /**
     * @string/push_key_vivo
     */
    public static final int push_key_vivo = 2131821126;

    /**
     * @string/push_secret_mi
     */
    public static final int push_secret_mi = 2131821127;

    /**
     * @string/push_secret_oppo
     */
    public static final int push_secret_oppo = 2131821128;

    /**
     * @string/push_secret_umeng
     */
    public static final int push_secret_umeng = 2131821129;

    /**
     * @string/register_account_registered
     */
    public static final int register_account_registered = 2131821130;

    /**
     * @string/register_via_email
     */
    public static final int register_via_email = 2131821131;

    /**
     * @string/register_via_phone_number
     */
    public static final int register_via_phone_number = 2131821132;

    /**
     * @string/repair_connect_error_action
     */
    public static final int repair_connect_error_action = 2131821133;

    /**
     * @string/repair_connect_error_tips
     */
    public static final int repair_connect_error_tips = 2131821134;

    /**
     * @string/repair_footer_desc
     */
    public static final int repair_footer_desc = 2131821135;

    /**
     * @string/repair_header_desc
     */
    public static final int repair_header_desc = 2131821136;

    /**
     * @string/repair_step_bluetooth_restart_btn
     */
    public static final int repair_step_bluetooth_restart_btn = 2131821137;

    /**
     * @string/repair_step_bluetooth_restart_desc
     */
    public static final int repair_step_bluetooth_restart_desc = 2131821138;

    /**
     * @string/repair_step_bluetooth_restart_title
     */
    public static final int repair_step_bluetooth_restart_title = 2131821139;

    /**
     * @string/repair_step_device_restart_desc
     */
    public static final int repair_step_device_restart_desc = 2131821140;

    /**
     * @string/repair_step_device_restart_title
     */
    public static final int repair_step_device_restart_title = 2131821141;

    /**
     * @string/repair_tips_adapter_error
     */
    public static final int repair_tips_adapter_error = 2131821142;

    /**
     * @string/repair_tips_auth_error
     */
    public static final int repair_tips_auth_error = 2131821143;

    /**
     * @string/repair_title
     */
    public static final int repair_title = 2131821144;

    /**
     * @string/request_location_setting
     */
    public static final int request_location_setting = 2131821145;

    /**
     * @string/reset_password_success
     */
    public static final int reset_password_success = 2131821146;

    /**
     * @string/sat
     */
    public static final int sat = 2131821147;

    /**
     * @string/saturday
     */
    public static final int saturday = 2131821148;

    /**
     * @string/search_menu_title
     */
    public static final int search_menu_title = 2131821149;

    /**
     * @string/send_mail_head
     */
    public static final int send_mail_head = 2131821150;

    /**
     * @string/send_mail_submit
     */
    public static final int send_mail_submit = 2131821151;

    /**
     * @string/send_mail_submit_success
     */
    public static final int send_mail_submit_success = 2131821152;

    /**
     * @string/setting_disconnect_alert_on_silent
     */
    public static final int setting_disconnect_alert_on_silent = 2131821153;

    /**
     * @string/setting_disconnect_alert_on_silent_desc
     */
    public static final int setting_disconnect_alert_on_silent_desc = 2131821154;

    /**
     * @string/setting_phone_smart_alert
     */
    public static final int setting_phone_smart_alert = 2131821155;

    /**
     * @string/setting_phone_smart_alert_desc
     */
    public static final int setting_phone_smart_alert_desc = 2131821156;

    /**
     * @string/settings_app_alert_disconnect
     */
    public static final int settings_app_alert_disconnect = 2131821157;

    /**
     * @string/settings_app_alert_repeat
     */
    public static final int settings_app_alert_repeat = 2131821158;

    /**
     * @string/settings_app_alert_sensitive
     */
    public static final int settings_app_alert_sensitive = 2131821159;

    /**
     * @string/settings_app_alert_sound
     */
    public static final int settings_app_alert_sound = 2131821160;

    /**
     * @string/settings_app_notice_number
     */
    public static final int settings_app_notice_number = 2131821161;

    /**
     * @string/settings_connect_notice
     */
    public static final int settings_connect_notice = 2131821162;

    /**
     * @string/settings_declare_lost
     */
    public static final int settings_declare_lost = 2131821163;

    /**
     * @string/settings_declare_lost_failure
     */
    public static final int settings_declare_lost_failure = 2131821164;

    /**
     * @string/settings_declare_lost_revoke
     */
    public static final int settings_declare_lost_revoke = 2131821165;

    /**
     * @string/settings_declare_lost_success
     */
    public static final int settings_declare_lost_success = 2131821166;

    /**
     * @string/settings_delete_failure
     */
    public static final int settings_delete_failure = 2131821167;

    /**
     * @string/settings_delete_nut
     */
    public static final int settings_delete_nut = 2131821168;

    /**
     * @string/settings_device_alert
     */
    public static final int settings_device_alert = 2131821169;

    /**
     * @string/settings_device_alert_duration_tips
     */
    public static final int settings_device_alert_duration_tips = 2131821170;

    /**
     * @string/settings_device_alert_tips
     */
    public static final int settings_device_alert_tips = 2131821171;

    /**
     * @string/settings_device_firmware_update
     */
    public static final int settings_device_firmware_update = 2131821172;

    /**
     * @string/settings_every_day
     */
    public static final int settings_every_day = 2131821173;

    /**
     * @string/settings_find_mode_tips
     */
    public static final int settings_find_mode_tips = 2131821174;

    /**
     * @string/settings_firmware_is_new
     */
    public static final int settings_firmware_is_new = 2131821175;

    /**
     * @string/settings_loading_deleting
     */
    public static final int settings_loading_deleting = 2131821176;

    /**
     * @string/settings_loading_unbinding
     */
    public static final int settings_loading_unbinding = 2131821177;

    /**
     * @string/settings_lost_declared
     */
    public static final int settings_lost_declared = 2131821178;

    /**
     * @string/settings_more_del_share
     */
    public static final int settings_more_del_share = 2131821179;

    /**
     * @string/settings_more_modify_avatar
     */
    public static final int settings_more_modify_avatar = 2131821180;

    /**
     * @string/settings_more_modify_name
     */
    public static final int settings_more_modify_name = 2131821181;

    /**
     * @string/settings_more_unbind
     */
    public static final int settings_more_unbind = 2131821182;

    /**
     * @string/settings_phone_alert
     */
    public static final int settings_phone_alert = 2131821183;

    /**
     * @string/settings_phone_alert_disconnect_tips
     */
    public static final int settings_phone_alert_disconnect_tips = 2131821184;

    /**
     * @string/settings_phone_alert_duration_tips
     */
    public static final int settings_phone_alert_duration_tips = 2131821185;

    /**
     * @string/settings_phone_alert_reconnect_tips
     */
    public static final int settings_phone_alert_reconnect_tips = 2131821186;

    /**
     * @string/settings_phone_alert_repeat_tips
     */
    public static final int settings_phone_alert_repeat_tips = 2131821187;

    /**
     * @string/settings_pick_title_repeat_time
     */
    public static final int settings_pick_title_repeat_time = 2131821188;

    /**
     * @string/settings_pick_title_time
     */
    public static final int settings_pick_title_time = 2131821189;

    /**
     * @string/settings_share_manage
     */
    public static final int settings_share_manage = 2131821190;

    /**
     * @string/settings_tab_text_mode_look_for
     */
    public static final int settings_tab_text_mode_look_for = 2131821191;

    /**
     * @string/settings_tab_text_mode_tracker
     */
    public static final int settings_tab_text_mode_tracker = 2131821192;

    /**
     * @string/settings_temp_silent
     */
    public static final int settings_temp_silent = 2131821193;

    /**
     * @string/settings_tracker_mode_tips
     */
    public static final int settings_tracker_mode_tips = 2131821194;

    /**
     * @string/sex_man
     */
    public static final int sex_man = 2131821195;

    /**
     * @string/sex_women
     */
    public static final int sex_women = 2131821196;

    /**
     * @string/share_handle_fail
     */
    public static final int share_handle_fail = 2131821197;

    /**
     * @string/share_handle_success
     */
    public static final int share_handle_success = 2131821198;

    /**
     * @string/share_manage_hint1
     */
    public static final int share_manage_hint1 = 2131821199;

    /**
     * @string/share_manage_hint2
     */
    public static final int share_manage_hint2 = 2131821200;

    /**
     * @string/share_message
     */
    public static final int share_message = 2131821201;

    /**
     * @string/share_message_address
     */
    public static final int share_message_address = 2131821202;

    /**
     * @string/share_nut_app
     */
    public static final int share_nut_app = 2131821203;

    /**
     * @string/share_pop_text
     */
    public static final int share_pop_text = 2131821204;

    /**
     * @string/silence_add
     */
    public static final int silence_add = 2131821205;

    /**
     * @string/silence_name
     */
    public static final int silence_name = 2131821206;

    /**
     * @string/silence_name_empty
     */
    public static final int silence_name_empty = 2131821207;

    /**
     * @string/silence_open_tips
     */
    public static final int silence_open_tips = 2131821208;

    /**
     * @string/silence_repeat
     */
    public static final int silence_repeat = 2131821209;

    /**
     * @string/silence_repeat_empty
     */
    public static final int silence_repeat_empty = 2131821210;

    /**
     * @string/silence_set_time
     */
    public static final int silence_set_time = 2131821211;

    /**
     * @string/silence_time_empty
     */
    public static final int silence_time_empty = 2131821212;

    /**
     * @string/silence_time_invalid
     */
    public static final int silence_time_invalid = 2131821213;

    /**
     * @string/silence_timezone_tips
     */
    public static final int silence_timezone_tips = 2131821214;

    /**
     * @string/silence_tips
     */
    public static final int silence_tips = 2131821215;

    /**
     * @string/start_time
     */
    public static final int start_time = 2131821216;

    /**
     * @string/status_bar_notification_info_overflow
     */
    public static final int status_bar_notification_info_overflow = 2131821217;

    /**
     * @string/sun
     */
    public static final int sun = 2131821218;

    /**
     * @string/sunday
     */
    public static final int sunday = 2131821219;

    /**
     * @string/thu
     */
    public static final int thu = 2131821220;

    /**
     * @string/thursday
     */
    public static final int thursday = 2131821221;

    /**
     * @string/title_about_nut
     */
    public static final int title_about_nut = 2131821222;

    /**
     * @string/title_activity_bind_device
     */
    public static final int title_activity_bind_device = 2131821223;

    /**
     * @string/title_activity_bind_phone
     */
    public static final int title_activity_bind_phone = 2131821224;

    /**
     * @string/title_activity_login
     */
    public static final int title_activity_login = 2131821225;

    /**
     * @string/title_activity_modify_phone
     */
    public static final int title_activity_modify_phone = 2131821226;

    /**
     * @string/title_activity_register
     */
    public static final int title_activity_register = 2131821227;

    /**
     * @string/title_activity_scan
     */
    public static final int title_activity_scan = 2131821228;

    /**
     * @string/title_activity_send_mail
     */
    public static final int title_activity_send_mail = 2131821229;

    /**
     * @string/title_bind_email
     */
    public static final int title_bind_email = 2131821230;

    /**
     * @string/title_bind_nut
     */
    public static final int title_bind_nut = 2131821231;

    /**
     * @string/title_connect_timeout
     */
    public static final int title_connect_timeout = 2131821232;

    /**
     * @string/title_location_record
     */
    public static final int title_location_record = 2131821233;

    /**
     * @string/title_look_for_share
     */
    public static final int title_look_for_share = 2131821234;

    /**
     * @string/title_map_view
     */
    public static final int title_map_view = 2131821235;

    /**
     * @string/title_modify_email
     */
    public static final int title_modify_email = 2131821236;

    /**
     * @string/title_personal
     */
    public static final int title_personal = 2131821237;

    /**
     * @string/title_reset_password
     */
    public static final int title_reset_password = 2131821238;

    /**
     * @string/title_scan_timeout
     */
    public static final int title_scan_timeout = 2131821239;

    /**
     * @string/toast_added
     */
    public static final int toast_added = 2131821240;

    /**
     * @string/toast_bind_success
     */
    public static final int toast_bind_success = 2131821241;

    /**
     * @string/toast_connect_internet_bind
     */
    public static final int toast_connect_internet_bind = 2131821242;

    /**
     * @string/toast_connect_internet_delete
     */
    public static final int toast_connect_internet_delete = 2131821243;

    /**
     * @string/toast_email_error
     */
    public static final int toast_email_error = 2131821244;

    /**
     * @string/toast_email_exist
     */
    public static final int toast_email_exist = 2131821245;

    /**
     * @string/toast_email_registered
     */
    public static final int toast_email_registered = 2131821246;

    /**
     * @string/toast_fail
     */
    public static final int toast_fail = 2131821247;

    /**
     * @string/toast_fail_retry
     */
    public static final int toast_fail_retry = 2131821248;

    /**
     * @string/toast_guide_add
     */
    public static final int toast_guide_add = 2131821249;

    /**
     * @string/toast_input_correct_email
     */
    public static final int toast_input_correct_email = 2131821250;

    /**
     * @string/toast_not_find_places
     */
    public static final int toast_not_find_places = 2131821251;

    /**
     * @string/toast_success
     */
    public static final int toast_success = 2131821252;

    /**
     * @string/toast_switch_to_mode
     */
    public static final int toast_switch_to_mode = 2131821253;

    /**
     * @string/tue
     */
    public static final int tue = 2131821254;

    /**
     * @string/tuesday
     */
    public static final int tuesday = 2131821255;

    /**
     * @string/tw__login_btn_txt
     */
    public static final int tw__login_btn_txt = 2131821256;

    /**
     * @string/unbind_account_fail
     */
    public static final int unbind_account_fail = 2131821257;

    /**
     * @string/upsdk_app_dl_installing
     */
    public static final int upsdk_app_dl_installing = 2131821258;

    /**
     * @string/upsdk_app_download_info_new
     */
    public static final int upsdk_app_download_info_new = 2131821259;

    /**
     * @string/upsdk_app_size
     */
    public static final int upsdk_app_size = 2131821260;

    /**
     * @string/upsdk_app_version
     */
    public static final int upsdk_app_version = 2131821261;

    /**
     * @string/upsdk_cancel
     */
    public static final int upsdk_cancel = 2131821262;

    /**
     * @string/upsdk_checking_update_prompt
     */
    public static final int upsdk_checking_update_prompt = 2131821263;

    /**
     * @string/upsdk_choice_update
     */
    public static final int upsdk_choice_update = 2131821264;

    /**
     * @string/upsdk_connect_server_fail_prompt_toast
     */
    public static final int upsdk_connect_server_fail_prompt_toast = 2131821265;

    /**
     * @string/upsdk_detail
     */
    public static final int upsdk_detail = 2131821266;

    /**
     * @string/upsdk_getting_message_fail_prompt_toast
     */
    public static final int upsdk_getting_message_fail_prompt_toast = 2131821267;

    /**
     * @string/upsdk_install
     */
    public static final int upsdk_install = 2131821268;

    /**
     * @string/upsdk_no_available_network_prompt_toast
     */
    public static final int upsdk_no_available_network_prompt_toast = 2131821269;

    /**
     * @string/upsdk_ota_app_name
     */
    public static final int upsdk_ota_app_name = 2131821270;

    /**
     * @string/upsdk_ota_cancel
     */
    public static final int upsdk_ota_cancel = 2131821271;

    /**
     * @string/upsdk_ota_force_cancel_new
     */
    public static final int upsdk_ota_force_cancel_new = 2131821272;

    /**
     * @string/upsdk_ota_notify_updatebtn
     */
    public static final int upsdk_ota_notify_updatebtn = 2131821273;

    /**
     * @string/upsdk_ota_title
     */
    public static final int upsdk_ota_title = 2131821274;

    /**
     * @string/upsdk_storage_utils
     */
    public static final int upsdk_storage_utils = 2131821275;

    /**
     * @string/upsdk_store_url
     */
    public static final int upsdk_store_url = 2131821276;

    /**
     * @string/upsdk_third_app_dl_cancel_download_prompt_ex
     */
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131821277;

    /**
     * @string/upsdk_third_app_dl_install_failed
     */
    public static final int upsdk_third_app_dl_install_failed = 2131821278;

    /**
     * @string/upsdk_third_app_dl_sure_cancel_download
     */
    public static final int upsdk_third_app_dl_sure_cancel_download = 2131821279;

    /**
     * @string/upsdk_update_check_no_new_version
     */
    public static final int upsdk_update_check_no_new_version = 2131821280;

    /**
     * @string/upsdk_updating
     */
    public static final int upsdk_updating = 2131821281;

    /**
     * @string/use_clause
     */
    public static final int use_clause = 2131821282;

    /**
     * @string/user_name_off_limit
     */
    public static final int user_name_off_limit = 2131821283;

    /**
     * @string/user_rating_call_bad
     */
    public static final int user_rating_call_bad = 2131821284;

    /**
     * @string/user_rating_call_good
     */
    public static final int user_rating_call_good = 2131821285;

    /**
     * @string/user_rating_call_hint
     */
    public static final int user_rating_call_hint = 2131821286;

    /**
     * @string/user_rating_cancel
     */
    public static final int user_rating_cancel = 2131821287;

    /**
     * @string/user_rating_find_bad
     */
    public static final int user_rating_find_bad = 2131821288;

    /**
     * @string/user_rating_find_good
     */
    public static final int user_rating_find_good = 2131821289;

    /**
     * @string/user_rating_find_hint
     */
    public static final int user_rating_find_hint = 2131821290;

    /**
     * @string/user_rating_location_bad
     */
    public static final int user_rating_location_bad = 2131821291;

    /**
     * @string/user_rating_location_good
     */
    public static final int user_rating_location_good = 2131821292;

    /**
     * @string/user_rating_location_hint
     */
    public static final int user_rating_location_hint = 2131821293;

    /**
     * @string/user_rating_reconnect_bad
     */
    public static final int user_rating_reconnect_bad = 2131821294;

    /**
     * @string/user_rating_reconnect_good
     */
    public static final int user_rating_reconnect_good = 2131821295;

    /**
     * @string/user_rating_reconnect_hint
     */
    public static final int user_rating_reconnect_hint = 2131821296;

    /**
     * @string/wed
     */
    public static final int wed = 2131821297;

    /**
     * @string/wednesday
     */
    public static final int wednesday = 2131821298;

    /**
     * @string/welcome_splash
     */
    public static final int welcome_splash = 2131821299;

    /**
     * Takes no arguments, sets no fields and has no side effects. Every member of the class is
     * static, so callers read the constants through the class itself and never need an instance.
     */
    public R$string() {
    }
}
