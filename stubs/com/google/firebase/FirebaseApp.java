// Stand-in for Firebase's FirebaseApp (Firebase is not served here): the in-memory database of
// FirebaseDatabase needs no set-up, so initializeApp only hands back an app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	
	public static FirebaseApp initializeApp(Context context) {
		return new FirebaseApp();
	}
}
