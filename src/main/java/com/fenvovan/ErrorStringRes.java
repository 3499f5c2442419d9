/*
 * Holds only constant resource ids, so each field's name is its lookup key. Renaming a field, or
 * changing the code in its name, changes which server code gets that message, and any unmatched
 * code falls back to the caller's text. Several codes share one string, and the phone log-in
 * prefix repeats three of the general server codes with the same strings.
 */
package com.fenvovan;

/**
 * Message strings for server result codes, looked up by field name: server_error_<code>
 * (ErrorMessages) and phone_login_send_verify_code_error_<code> (the phone log-in). A code with
 * no field here gets the caller's fallback text.
 */
public class ErrorStringRes {

    /**
     * 400 is shown with the data-invalid message, not with a text of its own.
     */
    public static final int server_error_400 = R.string.data_invalidate;
    public static final int server_error_500 = R.string.server_error_500;
    /**
     * 204008 and 204036 both show the song-deleted message.
     */
    public static final int server_error_204008 = R.string.song_is_deleted;
    public static final int server_error_204036 = R.string.song_is_deleted;
    public static final int server_error_205012 = R.string.server_error_205012;
    public static final int server_error_205040 = R.string.password_check_fail;
    public static final int server_error_205041 = R.string.account_illegal;
    public static final int server_error_205042 = R.string.password_length_not_right;
    public static final int server_error_205043 = R.string.account_exist;
    public static final int server_error_205044 = R.string.register_fail_try_again;
    public static final int server_error_205048 = R.string.server_error_205048;
    public static final int server_error_211003 = R.string.judge_can_not_recommend_this;
    public static final int server_error_215002 = R.string.lack_of_coin;

    /**
     * These three must match their server_error_ twins, or the phone log-in would show a different
     * text for the same code.
     */
    public static final int phone_login_send_verify_code_error_400 = R.string.data_invalidate;
    public static final int phone_login_send_verify_code_error_500 = R.string.server_error_500;
    public static final int phone_login_send_verify_code_error_205048 = R.string.server_error_205048;
}
