package hk.taldazo.sipstack;

public final class R {
    public static final class bool {
        public static final int pref_echo_canceller_default=0x7f0a0024;
        public static final int allow_chat_multiline=0x7f0a0005;
        public static final int allow_edit_in_dialer=0x7f0a0006;
        public static final int allow_ringing_while_early_media=0x7f0a0007;
        public static final int allow_transfers=0x7f0a0008;
        public static final int call_last_log_if_adress_is_empty=0x7f0a0009;
        public static final int disable_all_patented_codecs_for_markets=0x7f0a000a;
        public static final int disable_all_security_features_for_markets=0x7f0a000b;
        public static final int disable_animations=0x7f0a000c;
        public static final int disable_chat=0x7f0a000d;
        public static final int display_about_in_settings=0x7f0a000e;
        public static final int display_call_stats=0x7f0a000f;
        public static final int display_messages_time_and_status=0x7f0a0010;
        public static final int display_time_aside=0x7f0a0011;
        public static final int emoticons_in_messages=0x7f0a0012;
        public static final int enable_linphone_friends=0x7f0a0013;
        public static final int enable_push_id=0x7f0a0014;
        public static final int forbid_empty_new_contact_in_editor=0x7f0a0015;
        public static final int forbid_self_call=0x7f0a0016;
        public static final int hide_accounts=0x7f0a0017;
        public static final int hide_camera_settings=0x7f0a0018;
        public static final int hide_generic_accounts_wizard=0x7f0a0019;
        public static final int hide_linphone_accounts_wizard=0x7f0a001a;
        public static final int hide_phone_numbers_in_editor=0x7f0a001b;
        public static final int hide_sip_addresses_in_editor=0x7f0a001c;
        public static final int hide_wizard=0x7f0a001d;
        public static final int lock_statusbar=0x7f0a001e;
        public static final int only_display_username_if_unknown=0x7f0a001f;
        public static final int pref_animation_enable_default=0x7f0a0020;
        public static final int pref_auto_accept_friends_default=0x7f0a0021;
        public static final int pref_autostart_default=0x7f0a0022;
        public static final int pref_debug_default=0x7f0a0023;
        public static final int pref_ice_enabled_default=0x7f0a0025;
        public static final int pref_ipv6_default=0x7f0a0026;
        public static final int pref_push_notification_default=0x7f0a0027;
        public static final int pref_transport_use_random_ports_default=0x7f0a002a;
        public static final int pref_wifi_only_default=0x7f0a002b;
        public static final int replace_chat_by_about=0x7f0a002c;
        public static final int replace_settings_by_about=0x7f0a002d;
        public static final int replace_wizard_with_old_interface=0x7f0a002e;
        public static final int show_current_calls_above_video=0x7f0a002f;
        public static final int show_statusbar_only_on_dialer=0x7f0a0030;
        public static final int use_android_native_contact_edit_interface=0x7f0a0031;
        public static final int use_first_login_activity=0x7f0a0032;
        public static final int use_simple_history=0x7f0a0033;
        public static final int pref_rfc2833_dtmf_default=0x7f0a0028;
        public static final int pref_sipinfo_dtmf_default=0x7f0a0029;
    }
    public static final class id {
        public static final int default_sip_serverport=0x7f0e0030;
        public static final int default_callback_enabled=0x7f0e0020;
        public static final int default_sip_username=0x7f0e0031;
        public static final int default_conference_server=0x7f0e0024;
        public static final int default_stun_enabled=0x7f0e0033;
        public static final int echo_limiter_enabled=0x7f0e0038;
        public static final int default_codec_priority=0x7f0e0023;
        public static final int default_innetcall_enabled=0x7f0e002c;
        public static final int default_sip_server=0x7f0e002f;
        public static final int agent_appname=0x7f0e000b;
        public static final int default_domain=0x7f0e0027;
        public static final int def_registrar_expire_time=0x7f0e001a;
        public static final int default_stun_server=0x7f0e0034;
        public static final int default_phonecall_enabled=0x7f0e002e;
        public static final int backup_sip_server=0x7f0e0012;
        public static final int default_chatroom_server=0x7f0e0022;
        public static final int backup_sip_serverport=0x7f0e0013;
        public static final int echo_cancellation_enabled=0x7f0e0037;
        public static final int taldazo_sipport_offset=0x7f0e0015;
        public static final int default_stun_serverport=0x7f0e0035;
        public static final int default_conference_serverport=0x7f0e0025;
        public static final int def_connection_type=0x7f0e0019;
        public static final int default_landcall_enabled=0x7f0e002d;
    }
    public static final class string {
        public static final int pref_display_name_default=0x7f07091e;
        public static final int banlance_failed_info=0x7f0701f6;
        public static final int pref_user_name_default=0x7f070942;
        public static final int about_bugreport_email=0x7f07080c;
        public static final int temp_photo_name_with_date=0x7f07098d;
        public static final int pref_sip_port_default=0x7f07093a;
        public static final int pref_incoming_call_timeout_default=0x7f070924;
        public static final int querybanlance=0x7f07061b;
        public static final int push_sender_id=0x7f07094f;
        public static final int pref_audio_use_specific_mode_default=0x7f07091a;
        public static final int tunnel_host=0x7f070991;
        public static final int pref_tunnel_host_default=0x7f07093d;
        public static final int sip_no_login=0x7f070720;
        public static final int default_audio_port=0x7f070850;
        public static final int wrong_settings=0x7f0707ef;
        public static final int banlance_timeout_info=0x7f0701f9;
        public static final int banlance_format=0x7f0701f7;
        public static final int pref_expire_default=0x7f070920;
        public static final int submiting_prompt=0x7f070742;
        public static final int nonetwordremindtext=0x7f07054f;
        public static final int default_video_port=0x7f070854;
        public static final int wizard_url=0x7f07099c;
        public static final int cancel=0x7f070247;
        public static final int pref_tunnel_port_default=0x7f07093e;
        public static final int default_stun=0x7f070853;
        public static final int unknown_incoming_call_name=0x7f070992;
        public static final int ok=0x7f07055e;
        public static final int temp_photo_name=0x7f07098c;
    }
    public static final class raw {
        public static final int toy_mono=0x7f060024;
        public static final int ringback=0x7f06001e;
        public static final int digit=0x7f06000f;
        public static final int oldphone_mono=0x7f06001d;
        public static final int rootca=0x7f06001f;
        public static final int cloudcallconfig=0x7f06000d;
    }
}
