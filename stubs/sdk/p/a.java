// Stand-in for the AppsFlyer SDK's obfuscated attribution callback p.a (implemented by com.appsflyer.AppsFlyerLib$1).
package p;

import java.util.Map;

public interface a {

    /** Attribution parameters arrived. */
    void ˎ(Map<String, String> map);

    /** Attribution failed with the given message. */
    void ˋ(String error);
}
