// Stand-in for Firebase Auth (a sign-in service, not served here): a plain in-memory phone sign-in.
// The data file's "auth" section gives "accounts" (phone number -> uid) and the signed-in
// "currentUser" uid. A sent code is logged under the tag "FirebaseAuth" and kept for
// getLastSentCode().
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInData;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private final Map<String, String> accounts = new HashMap<>();
    /** verification id -> {phone number, code} */
    private final Map<String, String[]> verifications = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;
    private String lastSentCode;

    public FirebaseAuth(JSONObject data) {
        JSONObject accountData = data.optJSONObject("accounts");
        if (accountData != null) {
            for (Iterator<String> phones = accountData.keys(); phones.hasNext(); ) {
                String phone = phones.next();
                accounts.put(phone, accountData.optString(phone));
            }
        }
        String uid = data.optString("currentUser", "");
        currentUser = uid.isEmpty() ? null : new FirebaseUser(uid);
    }

    public static FirebaseAuth getInstance() {
        return StandInData.auth();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * In Firebase Auth the sign-in task completes later; here the returned task is already
     * complete.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] verification = verifications.get(credential.verificationId);
        if (verification == null || !verification[1].equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseException("The SMS verification code is invalid."));
        }
        verifications.remove(credential.verificationId);
        String uid = accounts.get(verification[0]);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            accounts.put(verification[0], uid);
        }
        setCurrentUser(new FirebaseUser(uid));
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** The code of the latest verification, as the SMS would carry it. */
    public String getLastSentCode() {
        // Firebase Auth has no such method; here it exposes the code that only the log would
        // otherwise show.
        return lastSentCode;
    }

    String sendCode(String phoneNumber) {
        String verificationId = UUID.randomUUID().toString();
        lastSentCode = String.format("%06d", random.nextInt(1000000));
        verifications.put(verificationId, new String[] { phoneNumber, lastSentCode });
        Log.i("FirebaseAuth", "Verification code for " + phoneNumber + ": " + lastSentCode);
        return verificationId;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            notifyLater(listener);
        }
    }

    private void notifyLater(AuthStateListener listener) {
        post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
