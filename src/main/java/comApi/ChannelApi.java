/*
 * Holds one static channel string, "UNKNOW" until setChannel replaces it.
 */
package comApi;

public class ChannelApi {
    private static String _channel = "UNKNOW";
    public static String getChannel()
    {
        return _channel;
    }

    public static void setChannel(String channel)
    {
        _channel = channel;
    }
}
