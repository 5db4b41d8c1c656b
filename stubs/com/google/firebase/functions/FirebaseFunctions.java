// Stand-in for Cloud Functions (a server, not served here): a plain stand-in whose callables
// change the data of the Firestore stand-in (see HttpsCallableReference).
package com.google.firebase.functions;

public class FirebaseFunctions {
    public static FirebaseFunctions getInstance() {
        return new FirebaseFunctions();
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
