// Stand-in for a callable's result (see FirebaseFunctions).
package com.google.firebase.functions;

public class HttpsCallableResult {
    HttpsCallableResult() {
    }
}
