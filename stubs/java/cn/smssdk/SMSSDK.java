// Stand-in for Mob's SMSSDK (not served; no SMS service here): records each code request.
package cn.smssdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SMSSDK {

    /** The requests made so far, each as {country, phone}. */
    public static final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());

    public static void getVerificationCode(String country, String phone) {
        requests.add(new String[]{country, phone});
    }
}
