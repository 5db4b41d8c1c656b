// Stand-in support (not a Firebase class): reads the data file that the setting "standin.data" (a
// system property) names, and holds the Auth and Firestore stand-ins built from it.
package standin;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StandInData {
    private static JSONObject data;
    private static FirebaseAuth auth;
    private static FirebaseFirestore firestore;

    private StandInData() {
    }

    /** Forgets every stand-in's state: the next getInstance() reads the data file again. */
    public static synchronized void reload() {
        data = null;
        auth = null;
        firestore = null;
    }

    public static synchronized FirebaseAuth auth() {
        if (auth == null) {
            auth = new FirebaseAuth(section("auth"));
        }
        return auth;
    }

    public static synchronized FirebaseFirestore firestore() {
        if (firestore == null) {
            firestore = new FirebaseFirestore(section("firestore"));
        }
        return firestore;
    }

    private static JSONObject section(String name) {
        if (data == null) {
            String path = System.getProperty("standin.data");
            try {
                data = path == null ? new JSONObject()
                        : new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the stand-in data file " + path, e);
            }
        }
        JSONObject section = data.optJSONObject(name);
        return section != null ? section : new JSONObject();
    }
}
