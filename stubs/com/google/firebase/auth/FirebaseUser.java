// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served): a type only; the
// stand-in FirebaseAuth never has a signed-in user.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
