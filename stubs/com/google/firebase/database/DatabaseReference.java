// Stand-in for Firebase's DatabaseReference (Firebase is not served here): a path into the
// in-memory FirebaseDatabase.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {
	
	private final FirebaseDatabase database;
	private final String path;
	
	DatabaseReference(FirebaseDatabase database, String path) {
		this.database = database;
		this.path = path;
	}
	
	public DatabaseReference child(String pathString) {
		return database.getReference(path + "/" + pathString);
	}
	
	public DatabaseReference push() {
		return child(database.nextPushKey());
	}
	
	public String getKey() {
		return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
	}
	
	/**
	 * Returns nothing here, unlike Firebase, whose updateChildren returns a Task that follows the
	 * write.
	 */
	public void updateChildren(Map<String, Object> update) {
		database.update(path, update);
	}
	
	public ChildEventListener addChildEventListener(ChildEventListener listener) {
		database.listen(path, listener);
		return listener;
	}
	
	public void removeEventListener(ChildEventListener listener) {
		database.unlisten(path, listener);
	}
}
