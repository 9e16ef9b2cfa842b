/*
 * Holds fixed integer identifiers for string resources, one per message name.
 */
package com.android.volley;

public final class R$string {
    /**
     * Each field is static final, so code compiled against it embeds the number directly.
     */
    public static final int auth_failed = 2131165209;
    public static final int generic_error = 2131165249;
    public static final int generic_server_down = 2131165250;
    public static final int generic_server_timeout = 2131165251;
    public static final int no_internet = 2131165258;
    public static final int no_network_connection = 2131165259;
    public static final int parsing_failed = 2131165261;
}
