// Stand-in for the Firebase Realtime Database (not served here): one database per process, held in
// memory as nested maps. Child listeners are called on the main thread, as Firebase calls them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
	
	private static FirebaseDatabase instance;
	private final HashMap<String, Object> root = new HashMap<>();
	private final HashMap<String, List<ChildEventListener>> listeners = new HashMap<>();
	private long pushes;
	
	public static synchronized FirebaseDatabase getInstance() {
		if (instance == null) {
			instance = new FirebaseDatabase();
		}
		return instance;
	}
	
	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, path.replaceAll("^/+|/+$", ""));
	}
	
	/** A new key for push(): unique in the process, and a later key sorts after an earlier one. */
	synchronized String nextPushKey() {
		return String.format("-%019d", ++pushes);
	}
	
	/** Merges the values into the node at the path, and tells the listeners of each node above a child that was added or changed. */
	@SuppressWarnings("unchecked")
	synchronized void update(String path, Map<String, Object> values) {
		List<Touched> touched = new ArrayList<>();
		HashMap<String, Object> node = root;
		String parent = "";
		for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
			touched.add(new Touched(parent, key, node.get(key) instanceof Map));
			if (!(node.get(key) instanceof Map)) {
				node.put(key, new HashMap<String, Object>());
			}
			node = (HashMap<String, Object>) node.get(key);
			parent = parent.isEmpty() ? key : parent + "/" + key;
		}
		for (Map.Entry<String, Object> value : values.entrySet()) {
			touched.add(new Touched(path, value.getKey(), node.containsKey(value.getKey())));
			node.put(value.getKey(), copy(value.getValue()));
		}
		for (Touched child : touched) {
			for (ChildEventListener listener : listenersOf(child.parent)) {
				post(listener, snapshot(child.parent, child.key), child.existed);
			}
		}
	}
	
	/** A child that an update added (existed false) or changed, under the node at parent. */
	private static class Touched {
		
		final String parent;
		final String key;
		final boolean existed;
		
		Touched(String parent, String key, boolean existed) {
			this.parent = parent;
			this.key = key;
			this.existed = existed;
		}
	}
	
	/** Adds the listener to the node at the path; it hears at once of each child already there, in key order. */
	synchronized void listen(String path, ChildEventListener listener) {
		listenersOf(path).add(listener);
		Object node = find(path);
		if (node instanceof Map) {
			for (Object key : new TreeMap<>((Map<?, ?>) node).keySet()) {
				post(listener, snapshot(path, (String) key), false);
			}
		}
	}
	
	synchronized void unlisten(String path, ChildEventListener listener) {
		listenersOf(path).remove(listener);
	}
	
	private List<ChildEventListener> listenersOf(String path) {
		if (!listeners.containsKey(path)) {
			listeners.put(path, new ArrayList<ChildEventListener>());
		}
		return listeners.get(path);
	}
	
	private Object find(String path) {
		Object node = root;
		for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}
	
	private DataSnapshot snapshot(String parent, String key) {
		return new DataSnapshot(key, copy(((Map<?, ?>) find(parent)).get(key)));
	}
	
	private static Object copy(Object value) {
		if (!(value instanceof Map)) {
			return value;
		}
		HashMap<String, Object> map = new HashMap<>();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
			map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
		}
		return map;
	}
	
	private static void post(final ChildEventListener listener, final DataSnapshot snapshot, final boolean changed) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (changed) {
					listener.onChildChanged(snapshot, null);
				}
				else {
					listener.onChildAdded(snapshot, null);
				}
			}
		});
	}
}
