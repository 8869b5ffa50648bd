// Stand-in for Firebase's GenericTypeIndicator (Firebase is not served here): names the type that DataSnapshot.getValue hands back.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
