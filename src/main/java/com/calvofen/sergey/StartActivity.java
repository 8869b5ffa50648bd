/*
 * Keeps a coin balance in shared preferences, credits coins for watched rewarded videos and for ad
 * clicks timed while the user is away, and lets the user file a withdrawal request to the Firebase
 * "redeem" node. Reward sizes, the minimum withdrawal and the required seconds away arrive
 * asynchronously from the "task_coins_add" node and stay empty until then, so both action handlers
 * return early without them. Lifecycle callbacks reload the stored counters into double fields and
 * the views, and each credit writes the field back as a truncated whole-number string. A
 * withdrawal sends the counters with device details and IP-based location, zeroes them and
 * restarts the activity so the fields reload.
 */
package com.calvofen.sergey;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marcoscg.dialogsheet.DialogSheet;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AppCompatActivity {
	
	/**
	 * Shared by every click-timing task; onDestroy cancels it, after which java.util.Timer rejects
	 * any further schedule call.
	 */
	private Timer _timer = new Timer();
	
	private LinearLayout linear1;
	private LinearLayout linear8;
	private LinearLayout linear24;
	private LinearLayout linear22;
	private LinearLayout linear2;
	private Button button1;
	private Button button3;
	private LinearLayout linear23;
	private LinearLayout linear30;
	private LinearLayout coins;
	private TextView pul;
	private ImageView adIcon;
	private ImageView withdrawIcon;
	private TextView coin;
	private ImageView imageview2;
	private LinearLayout linear75;
	private TextView locationinfo;
	private TextView bat;
	private TextView cpu;
	private TextView vers;
	/**
	 * The per-second task started when the user leaves the app through an ad;
	 * onReturnedToApplication cancels it.
	 */
	private TimerTask t;
	
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	private RewardedAd mRewardedAd;
	private AlertDialog.Builder di;
	private RequestNetwork internet;
	private RequestNetwork.RequestListener _internet_request_listener;
	private RequestNetwork locationRequest;
	private RequestNetwork.RequestListener _locationRequest_request_listener;
	/**
	 * Each preference file holds one counter as a whole-number string: po "balance", pulll "pull",
	 * gormek "prosmotr", basmak "klik2", bannerpro "banpro", bannerkl "bankl"; save holds the
	 * "click" flag for the current ad, and day holds one flag per calendar day on which a
	 * withdrawal was filed.
	 */
	private SharedPreferences po;
	private SharedPreferences bannerpro;
	private SharedPreferences bannerkl;
	private SharedPreferences gormek;
	private SharedPreferences basmak;
	private SharedPreferences day;
	private SharedPreferences save;
	private SharedPreferences pulll;
	
	/**
	 * In-memory mirrors of the preference counters, reloaded in initializeLogic, onStart and
	 * onStop; credits add to these doubles and then store them truncated to long.
	 */
	private double balance = 0;
	private double klik = 0;
	private double prosmotr = 0;
	/**
	 * Filled by the task_coins_add listener: task4 is the coins per watched video, task8 the coins
	 * per timed click, task3 the seconds away needed and task2 the minimum balance for withdrawal;
	 * all stay empty until the first child arrives.
	 */
	private String task4 = "";
	private String task8 = "";
	/**
	 * Ticks counted while the user is away after an ad click; set back to 0 whenever a return is
	 * handled.
	 */
	private double sec = 0;
	private HashMap<String, Object> map = new HashMap<>();
	private double coinn = 0;
	private double klik2 = 0;
	private HashMap<String, Object> da = new HashMap<>();
	private double no = 0;
	private HashMap<String, Object> location = new HashMap<>();
	private String ver_ = "";
	private String package_name_ = "";
	private String out = "";
	private String id = "";
	private String kod = "";
	private String host = "";
	private String model = "";
	private double pull = 0;
	private double bankl = 0;
	private double banpro = 0;
	private String task3 = "";
	private String task2 = "";
	private String task5 = "";
	private String task6 = "";
	private String redeemKey = "";
	private String version = "";
	
	private Intent i = new Intent();
	private ObjectAnimator o3 = new ObjectAnimator();
	private DialogSheet dsheet;
	/**
	 * Captured once when the activity object is built, so the daily key and the "date" field in a
	 * withdrawal record reflect activity creation time, not the moment of the tap; the restarts
	 * after an ad or a withdrawal refresh it.
	 */
	private Calendar days = Calendar.getInstance();
	private ObjectAnimator o33 = new ObjectAnimator();
	private DatabaseReference redeem = _firebase.getReference("redeem");
	private ChildEventListener _redeem_child_listener;
	private DatabaseReference task_coins_add = _firebase.getReference("task_coins_add");
	private ChildEventListener _task_coins_add_child_listener;
	
	/**
	 * Views, preferences and listeners are bound before initializeLogic, which reads them; the
	 * database listeners attached here start delivering task values asynchronously.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.start);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = findViewById(R.id.linear1);
		linear8 = findViewById(R.id.linear8);
		linear24 = findViewById(R.id.linear24);
		linear22 = findViewById(R.id.linear22);
		linear2 = findViewById(R.id.linear2);
		button1 = findViewById(R.id.button1);
		button3 = findViewById(R.id.button3);
		linear23 = findViewById(R.id.linear23);
		linear30 = findViewById(R.id.linear30);
		coins = findViewById(R.id.coins);
		pul = findViewById(R.id.pul);
		adIcon = findViewById(R.id.imageview67);
		withdrawIcon = findViewById(R.id.imageview69);
		coin = findViewById(R.id.coin);
		imageview2 = findViewById(R.id.imageview2);
		linear75 = findViewById(R.id.linear75);
		locationinfo = findViewById(R.id.locationinfo);
		bat = findViewById(R.id.bat);
		cpu = findViewById(R.id.cpu);
		vers = findViewById(R.id.vers);
		di = new AlertDialog.Builder(this);
		save = getSharedPreferences("save", Activity.MODE_PRIVATE);
		po = getSharedPreferences("po", Activity.MODE_PRIVATE);
		day = getSharedPreferences("day", Activity.MODE_PRIVATE);
		internet = new RequestNetwork(this);
		locationRequest = new RequestNetwork(this);
		gormek = getSharedPreferences("gormek", Activity.MODE_PRIVATE);
		basmak = getSharedPreferences("basmak", Activity.MODE_PRIVATE);
		bannerpro = getSharedPreferences("bannerpro", Activity.MODE_PRIVATE);
		bannerkl = getSharedPreferences("bannerkl", Activity.MODE_PRIVATE);
		pulll = getSharedPreferences("pulll", Activity.MODE_PRIVATE);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Opens EyeActivity and finishes this one, so going back from there does not
				// return here.
				i.setClass(getApplicationContext(), EyeActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finish();
			}
		});
		
		adIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Until the task config arrives task4 is empty and Double.parseDouble("") would
				// throw NumberFormatException, so the tap is ignored.
				if (task4.equals("")) return;
				// Resetting the flag lets this new ad earn one click credit;
				// onReturnedToApplication sets it to "true" once the credit is given.
				save.edit().putString("click", "false").commit();
				// A fresh ad object and listener are made per tap; onAdLoaded shows the ad as soon
				// as it is loaded, so a single tap both loads and shows it.
				mRewardedAd = new RewardedAd(StartActivity.this);
				mRewardedAd.setAdUnitId("YOUR_AD_UNIT_ID");
				final AdRequest adRequest = new AdRequest.Builder().build();
				mRewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
					
					@Override
					public void onAdLoaded() {
						mRewardedAd.show();
					}
					
					@Override
					public void onReturnedToApplication() {
						// A second return from the same ad finds the flag already "true" and earns
						// nothing.
						if (save.getString("click", "").equals("true")) {
							SketchwareUtil.showMessage(getApplicationContext(), "клик уже засчитан");
						}
						else {
							// Strict comparison: with task3 "30", sec 31 earns task8 coins while
							// exactly 30 does not. The timer fires once immediately and then every
							// second, so after 30 seconds away sec is about 31.
							if (sec > Double.parseDouble(task3)) {
								save.edit().putString("click", "true").commit();
								balance = balance + Double.parseDouble(task8);
								// Stored truncated to a whole number: a balance of 10 plus a task8
								// of "2.5" keeps 12.5 in the field but writes "12", and the
								// fraction is gone once the field is reloaded from preferences.
								po.edit().putString("balance", String.valueOf((long)(balance))).commit();
								pull = pull + Double.parseDouble(task8);
								pulll.edit().putString("pull", String.valueOf((long)(pull))).commit();
								klik2 = klik2 + 1;
								basmak.edit().putString("klik2", String.valueOf((long)(klik2))).commit();
								SketchwareUtil.showMessage(getApplicationContext(), task8.concat(" монет"));
								sec = 0;
								// Stops the ticks; every later leave schedules a new task on the
								// shared timer.
								t.cancel();
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "вы не просидели ".concat(task3.concat(" сек")));
								t.cancel();
								sec = 0;
							}
						}
					}
					
					@Override
					public void onRewarded(Reward reward) {
						// Called by the ad library when the video's reward is granted; it credits
						// task4 coins and counts one view in prosmotr, both persisted at once with
						// commit.
						balance = balance + Double.parseDouble(task4);
						po.edit().putString("balance", String.valueOf((long)(balance))).commit();
						prosmotr = prosmotr + 1;
						gormek.edit().putString("prosmotr", String.valueOf((long)(prosmotr))).commit();
						pull = pull + Double.parseDouble(task4);
						pulll.edit().putString("pull", String.valueOf((long)(pull))).commit();
						SketchwareUtil.showMessage(getApplicationContext(), task4.concat(" монет"));
					}
					
					@Override
					public void onLeftApplication() {
						// Ticks run on the timer thread but sec is changed on the UI thread, the
						// same thread that reads and resets it in onReturnedToApplication.
						t = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										sec++;
									}
								});
							}
						};
						_timer.scheduleAtFixedRate(t, 0, 1000);
					}
					
					@Override
					public void onImpression(@Nullable ImpressionData impressionData) {
						
					}
					
					@Override
					public void onAdFailedToLoad(AdRequestError adRequestError) {
					}
					
					@Override
					public void onAdShown() {
					}
					
					@Override
					public void onAdDismissed() {
						// Restarting the activity runs onCreate again, so the views and fields are
						// reloaded from the preferences just written by the credit callbacks.
						startActivity(new Intent(StartActivity.this, StartActivity.class));
						Animatoo.animateFade(StartActivity.this);
						finish();
					}
					
					@Override
					public void onAdClicked() {
					}
				});
				mRewardedAd.loadAd(adRequest);
			}
		});
		
		withdrawIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The same early return as the ad tap: without task2 the minimum cannot be parsed.
				if (task2.equals("")) return;
				// Compares the displayed balance text, not the balance field: coin "150" with
				// task2 "100" opens the sheet, while "90" shows the minimum message.
				if (Double.parseDouble(coin.getText().toString()) >= Double.parseDouble(task2)) {
					internet.startRequestNetwork("GET", "http://www.google.com", "me", _internet_request_listener);
					dsheet = new DialogSheet(StartActivity.this, true);
					dsheet.setColoredNavigationBar(true);
					dsheet.setCancelable(true);
					dsheet.setBackgroundColor(0xFFFFFFFF);
					if (withdrawIcon.isEnabled()) {
						// The location lookup answers asynchronously and fills locationinfo; the
						// record takes whatever locationinfo shows at the moment of submission.
						locationRequest.startRequestNetwork("GET", "https://ipinfo.io?token=YOUR_IPINFO_TOKEN", "", _locationRequest_request_listener);
						dsheet.setIconResource(R.drawable.uuhu);
						dsheet.setView(R.layout.custom_dialog_view);
						// Must follow setView, since the button and both fields are looked up in
						// the layout it inflates.
						Button c_btn = dsheet.getInflatedView().findViewById(R.id.c_btn);
						final EditText c_edittext = dsheet.getInflatedView().findViewById(R.id.c_edittext);
						final EditText edittext2 = dsheet.getInflatedView().findViewById(R.id.edittext2);
						
						c_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View _view) {
								// Checks run in order: network, today's marker, payment method,
								// then number; the first failing check shows its message and
								// nothing is written.
								if (SketchwareUtil.isConnected(getApplicationContext())) {
									// one redemption per day, keyed by date
									if (day.getString(new SimpleDateFormat("ddMMyyyy").format(days.getTime()), "").equals("")) {
										if (edittext2.getText().toString().trim().equals("")) {
											SketchwareUtil.showMessage(getApplicationContext(), "введите способ оплаты");
										}
										else {
											if (c_edittext.getText().toString().trim().equals("")) {
												SketchwareUtil.showMessage(getApplicationContext(), "введите номер");
											}
											else {
												// Today's marker is committed before the record is
												// pushed, so any later tap on the same calendar day
												// takes the warning branch, even after a restart.
												day.edit().putString(new SimpleDateFormat("ddMMyyyy").format(days.getTime()), "true").commit();
												da = new HashMap<>();
												// push() makes a new unique child key on the client;
												// the same key names the child and is stored in its
												// "redeemKey" field.
												redeemKey = redeem.push().getKey();
												// The record copies view texts as shown (balance,
												// pul, version name, CPU info, battery level,
												// location) plus the device identifiers and the
												// in-memory counters as whole-number strings.
												da.put("redeemed_money", coin.getText().toString());
												da.put("pul", pul.getText().toString());
												da.put("ver_", vers.getText().toString());
												da.put("version", version);
												da.put("identification", id);
												da.put("kod", kod);
												da.put("host", host);
												da.put("model", model);
												da.put("prosmotr", String.valueOf((long)(prosmotr)));
												da.put("klik", String.valueOf((long)(klik2)));
												da.put("banpro", String.valueOf((long)(banpro)));
												da.put("bankl", String.valueOf((long)(bankl)));
												da.put("cpu", cpu.getText().toString());
												da.put("battery", bat.getText().toString());
												da.put("locationinfo", locationinfo.getText().toString());
												da.put("date", new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss").format(days.getTime()));
												da.put("redeemKey", redeemKey);
												da.put("sposob", edittext2.getText().toString());
												da.put("number", c_edittext.getText().toString());
												// Each new record starts with a pending status text.
												da.put("status", "ожидается ⏳");
												redeem.child(redeemKey).updateChildren(da);
												da.clear();
												map = new HashMap<>();
												// Counters are zeroed in views and preferences, and
												// each write sequence ends with "0" stored. The
												// double fields keep their old values until the
												// restart below reloads them.
												coin.setText("0");
												map.put("balance", "0");
												po.edit().putString("balance", "0").commit();
												po.edit().putString("balance", po.getString("balance", "")).commit();
												po.edit().putString("balance", coin.getText().toString()).commit();
												coin.setText(po.getString("balance", ""));
												pul.setText("0");
												map.put("pull", "0");
												pulll.edit().putString("pull", "0").commit();
												pulll.edit().putString("pull", pulll.getString("pull", "")).commit();
												pulll.edit().putString("pull", pul.getText().toString()).commit();
												pul.setText(pulll.getString("pull", ""));
												map.put("prosmotr", "0");
												gormek.edit().putString("prosmotr", "0").commit();
												gormek.edit().putString("prosmotr", gormek.getString("prosmotr", "")).commit();
												map.put("klik2", "0");
												basmak.edit().putString("klik2", "0").commit();
												basmak.edit().putString("klik2", basmak.getString("klik2", "")).commit();
												map.put("banpro", "0");
												bannerpro.edit().putString("banpro", "0").commit();
												bannerpro.edit().putString("banpro", bannerpro.getString("banpro", "")).commit();
												map.put("bankl", "0");
												bannerkl.edit().putString("bankl", "0").commit();
												bannerkl.edit().putString("bankl", bannerkl.getString("bankl", "")).commit();
												map.clear();
												dsheet.dismiss();
												// The restart shows the zeroed views and reloads
												// every field from preferences.
												SketchwareUtil.showMessage(getApplicationContext(), "обнуления монет 24-48 часов 🕕");
												startActivity(new Intent(StartActivity.this, StartActivity.class));
												Animatoo.animateFade(StartActivity.this);
												finish();
											}
										}
									}
									else {
										// Shown when today's marker already exists; the OK button
										// only closes the dialog.
										di.setTitle("🚫ПРЕДУПРЕЖДЕНИЕ🚫");
										di.setMessage("Сегодня уже обнулили монеты. Пожалуйста, попробуйте еще раз завтра!");
										di.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface _dialog, int _which) {
												
											}
										});
										di.create().show();
									}
								}
								else {
									SketchwareUtil.showMessage(getApplicationContext(), "нет интернета");
								}
							}
						});
					}
					dsheet.show();
					// Typefaces are applied after show, and each call loads the font file from
					// assets again.
					dsheet.setTitleTypeface(Typeface.createFromAsset(getAssets(), "fonts/lsamiq.ttf"));
					dsheet.setMessageTypeface(Typeface.createFromAsset(getAssets(), "fonts/lsamiq.ttf"));
					dsheet.setButtonsTypeface(Typeface.createFromAsset(getAssets(), "fonts/lsamiq.ttf"));
				}
				else {
					// task2 is shown as received, for example "100".
					SketchwareUtil.showMessage(getApplicationContext(), "минималка на вывод ".concat(task2.concat(" монет")));
				}
			}
		});
		
		_internet_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_locationRequest_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// Gson turns the JSON body into a map, and the text becomes "ip, region, city,
					// loc, postal". If the body does not parse, or any of those keys is missing so
					// get returns null and toString throws, the catch block swallows the error and
					// locationinfo keeps its previous text.
					location = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					locationinfo.setText(location.get("ip").toString().concat(", ".concat(location.get("region").toString().concat(", ".concat(location.get("city").toString().concat(", ".concat(location.get("loc").toString().concat(", ".concat(location.get("postal").toString())))))))));
				} catch (Exception e) {
					
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				
			}
		};
		
		_redeem_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		redeem.addChildEventListener(_redeem_child_listener);
		
		// Each existing child of task_coins_add is delivered once when the listener attaches, and
		// each new child as it is added. Every task_* key present overwrites its field, so when
		// several children share a key the last one delivered wins.
		_task_coins_add_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				if (_childValue.containsKey("task_4")) {
					// toString keeps the number as the database returns it, for example 5 gives
					// "5" and 2.5 gives "2.5"; both parse later with Double.parseDouble.
					task4 = _childValue.get("task_4").toString();
				}
				if (_childValue.containsKey("task_8")) {
					task8 = _childValue.get("task_8").toString();
				}
				if (_childValue.containsKey("task_3")) {
					task3 = _childValue.get("task_3").toString();
				}
				if (_childValue.containsKey("task_2")) {
					task2 = _childValue.get("task_2").toString();
				}
				if (_childValue.containsKey("task_5")) {
					task5 = _childValue.get("task_5").toString();
				}
				if (_childValue.containsKey("task_6")) {
					task6 = _childValue.get("task_6").toString();
				}
			}
			
			// Edits to an existing child are not applied here; new values reach the fields only
			// when a child is added, or when the activity restarts and the listener attaches
			// again.
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final String _childKey = _param1.getKey();
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				final int _errorCode = _param1.getCode();
				final String _errorMessage = _param1.getMessage();
				
			}
		};
		task_coins_add.addChildEventListener(_task_coins_add_child_listener);
	}
	
	/**
	 * Styles the panels, loads the stored counters into the fields and views, then gathers the
	 * device details that are shown or sent with withdrawals.
	 */
	private void initializeLogic() {
		// Each anonymous GradientDrawable subclass exposes getIns, which sets its shape values on
		// itself and returns itself so it can go straight into setBackground; radius and stroke
		// width are in pixels.
		coins.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int radius, int strokeWidth, int strokeColor, int color) {
				this.setCornerRadius(radius);
				this.setStroke(strokeWidth, strokeColor);
				this.setColor(color);
				return this;
			}
		}.getIns(45, 1, 0xFFFFFFFF, 0xFFFFFFFF));
		linear23.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int radius, int color) {
				this.setCornerRadius(radius);
				this.setColor(color);
				return this;
			}
		}.getIns(50, 0xFFF0F4C3));
		linear8.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int radius, int color) {
				this.setCornerRadius(radius);
				this.setColor(color);
				return this;
			}
		}.getIns(50, 0xFF64B5F6));
		linear30.setBackground(new GradientDrawable() {
			public GradientDrawable getIns(int radius, int color) {
				this.setCornerRadius(radius);
				this.setColor(color);
				return this;
			}
		}.getIns(50, 0xFF64B5F6));
		// pul is hidden but still holds the "pull" counter that goes into withdrawal records.
		linear75.setVisibility(View.GONE);
		pul.setVisibility(View.GONE);
		// On first run, with no stored balance, "0" is written and then replaced by the coin
		// view's current text, after which the view shows "0"; the check below then parses
		// whatever was stored.
		if (po.getString("balance", "").equals("")) {
			po.edit().putString("balance", "0").commit();
			po.edit().putString("balance", coin.getText().toString()).commit();
			coin.setText("0");
		}
		else {
			coin.setText(po.getString("balance", ""));
		}
		if (!"".equals(po.getString("balance", ""))) {
			balance = Double.parseDouble(po.getString("balance", ""));
			// Writes back the value just read, so the only effect of this branch is loading the
			// field; the same holds for the counters that follow.
			po.edit().putString("balance", po.getString("balance", "")).commit();
		}
		if (!"".equals(gormek.getString("prosmotr", ""))) {
			prosmotr = Double.parseDouble(gormek.getString("prosmotr", ""));
			gormek.edit().putString("prosmotr", gormek.getString("prosmotr", "")).commit();
		}
		if (!"".equals(basmak.getString("klik2", ""))) {
			klik2 = Double.parseDouble(basmak.getString("klik2", ""));
			basmak.edit().putString("klik2", basmak.getString("klik2", "")).commit();
		}
		if (!"".equals(bannerpro.getString("banpro", ""))) {
			banpro = Double.parseDouble(bannerpro.getString("banpro", ""));
			bannerpro.edit().putString("banpro", bannerpro.getString("banpro", "")).commit();
		}
		if (!"".equals(bannerkl.getString("bankl", ""))) {
			bankl = Double.parseDouble(bannerkl.getString("bankl", ""));
			bannerkl.edit().putString("bankl", bannerkl.getString("bankl", "")).commit();
		}
		if (pulll.getString("pull", "").equals("")) {
			pulll.edit().putString("pull", "0").commit();
			pulll.edit().putString("pull", pul.getText().toString()).commit();
			pul.setText("0");
		}
		else {
			pul.setText(pulll.getString("pull", ""));
		}
		if (!"".equals(pulll.getString("pull", ""))) {
			pull = Double.parseDouble(pulll.getString("pull", ""));
			pulll.edit().putString("pull", pulll.getString("pull", "")).commit();
		}
		// The Android ID, build details and model are used only in withdrawal records.
		id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		kod = Build.VERSION.INCREMENTAL;
		host = Build.HOST;
		model = Build.MANUFACTURER.concat(" ".concat(Build.MODEL));
		version = Build.VERSION.RELEASE;
		_battery(bat);
		// Runs synchronously on the main thread and reads to the end of the command's output; the
		// result lands in out, which the next line shows.
		_execute_shell("cat /proc/cpuinfo");
		cpu.setText(out);
		package_name_ = "com.calvofen.sergey";
		try {
			// On failure the exception text appears as a toast and ver_ stays empty, so the
			// version view is blank.
			ver_ = StartActivity.this.getPackageManager().getPackageInfo(package_name_, PackageManager.GET_ACTIVITIES).versionName;
		} catch (Exception e) {
			SketchwareUtil.showMessage(getApplicationContext(), e.toString());
		}
		vers.setText(ver_);
	}
	
	/**
	 * Repeats the load from initializeLogic, so on first launch the counters are read twice; on
	 * every later start the fields and views take the current stored values.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (!"".equals(po.getString("balance", ""))) {
			balance = Double.parseDouble(po.getString("balance", ""));
			po.edit().putString("balance", po.getString("balance", "")).commit();
		}
		if (!"".equals(gormek.getString("prosmotr", ""))) {
			prosmotr = Double.parseDouble(gormek.getString("prosmotr", ""));
			gormek.edit().putString("prosmotr", gormek.getString("prosmotr", "")).commit();
		}
		if (!"".equals(basmak.getString("klik2", ""))) {
			klik2 = Double.parseDouble(basmak.getString("klik2", ""));
			basmak.edit().putString("klik2", basmak.getString("klik2", "")).commit();
		}
		if (!"".equals(bannerpro.getString("banpro", ""))) {
			banpro = Double.parseDouble(bannerpro.getString("banpro", ""));
			bannerpro.edit().putString("banpro", bannerpro.getString("banpro", "")).commit();
		}
		if (!"".equals(bannerkl.getString("bankl", ""))) {
			bankl = Double.parseDouble(bannerkl.getString("bankl", ""));
			bannerkl.edit().putString("bankl", bannerkl.getString("bankl", "")).commit();
		}
		if (po.getString("balance", "").equals("")) {
			po.edit().putString("balance", "0").commit();
			po.edit().putString("balance", coin.getText().toString()).commit();
			coin.setText("0");
		}
		else {
			coin.setText(po.getString("balance", ""));
		}
		if (pulll.getString("pull", "").equals("")) {
			pulll.edit().putString("pull", "0").commit();
			pulll.edit().putString("pull", pul.getText().toString()).commit();
			pul.setText("0");
		}
		else {
			pul.setText(pulll.getString("pull", ""));
		}
		if (!"".equals(pulll.getString("pull", ""))) {
			pull = Double.parseDouble(pulll.getString("pull", ""));
			pulll.edit().putString("pull", pulll.getString("pull", "")).commit();
		}
	}
	
	/**
	 * Performs the same reload as onStart. Nothing new is saved, because each write stores the
	 * value just read or, when a balance or pull is missing, the defaults described in
	 * initializeLogic.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (!"".equals(po.getString("balance", ""))) {
			balance = Double.parseDouble(po.getString("balance", ""));
			po.edit().putString("balance", po.getString("balance", "")).commit();
		}
		if (!"".equals(gormek.getString("prosmotr", ""))) {
			prosmotr = Double.parseDouble(gormek.getString("prosmotr", ""));
			gormek.edit().putString("prosmotr", gormek.getString("prosmotr", "")).commit();
		}
		if (!"".equals(basmak.getString("klik2", ""))) {
			klik2 = Double.parseDouble(basmak.getString("klik2", ""));
			basmak.edit().putString("klik2", basmak.getString("klik2", "")).commit();
		}
		if (!"".equals(bannerpro.getString("banpro", ""))) {
			banpro = Double.parseDouble(bannerpro.getString("banpro", ""));
			bannerpro.edit().putString("banpro", bannerpro.getString("banpro", "")).commit();
		}
		if (!"".equals(bannerkl.getString("bankl", ""))) {
			bankl = Double.parseDouble(bannerkl.getString("bankl", ""));
			bannerkl.edit().putString("bankl", bannerkl.getString("bankl", "")).commit();
		}
		if (po.getString("balance", "").equals("")) {
			po.edit().putString("balance", "0").commit();
			po.edit().putString("balance", coin.getText().toString()).commit();
			coin.setText("0");
		}
		else {
			coin.setText(po.getString("balance", ""));
		}
		if (pulll.getString("pull", "").equals("")) {
			pulll.edit().putString("pull", "0").commit();
			pulll.edit().putString("pull", pul.getText().toString()).commit();
			pul.setText("0");
		}
		else {
			pul.setText(pulll.getString("pull", ""));
		}
		if (!"".equals(pulll.getString("pull", ""))) {
			pull = Double.parseDouble(pulll.getString("pull", ""));
			pulll.edit().putString("pull", pulll.getString("pull", "")).commit();
		}
	}
	
	/**
	 * Detaching both listeners stops database callbacks into a destroyed activity; cancelling the
	 * timer stops any click-timing task that is still running.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		redeem.removeEventListener(_redeem_child_listener);
		task_coins_add.removeEventListener(_task_coins_add_child_listener);
		_timer.cancel();
	}
	
	/**
	 * Reads the charge level as a whole percentage, 0 to 100, through BATTERY_PROPERTY_CAPACITY
	 * and shows only the bare number. It is read once per activity creation.
	 */
	public void _battery(final TextView _textview) {
		BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
		int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		_textview.setText(Integer.toString(batLevel));
	}
	
	
	/**
	 * Runtime.exec splits the command on whitespace and runs it without a shell. Only standard
	 * output is read, with a newline appended to each line, and the result or "Error occurred"
	 * replaces out.
	 */
	public void _execute_shell(final String _cmd) {
		StringBuilder strBuilder = new StringBuilder();
		Process p; 
		try { 
		    p = Runtime.getRuntime().exec(_cmd); 
		
		    BufferedReader reader = new BufferedReader(new InputStreamReader( p.getInputStream() ));
		
		    String line;
		  
		    while ((line = reader.readLine())!= null) { 
		    strBuilder.append(line + "\n"); 
		    }
		    reader.close();
		    p.destroy();
		   out  = strBuilder.toString();
		   } 
		
		catch(IOException e) {
		   out = "Error occurred";
		} 
		
	}
	
	
	/**
	 * Shows a short toast with the application context, so it does not depend on this activity's
	 * window.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * getLocationInWindow fills x at index 0 and y at index 1; this returns the x value, and
	 * getLocationY returns the y value.
	 */
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Both ends are inclusive: for 3 and 5, nextInt(3) gives 0 to 2, shifted to 3 to 5; equal
	 * bounds return min, and max below min makes nextInt throw IllegalArgumentException.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * SparseBooleanArray can keep unchecked positions with false, which the valueAt test skips;
	 * positions come out in ascending key order, converted to Double.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts dp to pixels by screen density: at density 2.0, an input of 16 gives 32.0.
	 */
	@Deprecated
	public float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	/**
	 * Width in pixels from the current resources' display metrics, which reflect the current
	 * orientation; getDisplayHeightPixels reads the height the same way.
	 */
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
