/*
 * Drives a demo screen of payment buttons. Each click reads the text fields, builds an MPayBean
 * from the ConstantUtil credentials and one endpoint, plus a RequestPojoInter whose third argument
 * differs per operation, and sends them through BscanCDao or CscanBDao on a new thread. Results
 * come back to the UI thread through runOnUiThread and are shown as a toast. The merchantOrderId
 * and originalOrderId fields carry state between clicks: a successful pay or pre-authorisation
 * stores the platform order id that later void and query clicks send. Pre-authorisation also fills
 * the auth number and date fields read by its void and completion buttons.
 */
package com.chinaums.umsips.mpay.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.chinaums.umsips.mpay.bscanc.BscanCDao;
import com.chinaums.umsips.mpay.bscanc.BscanCDaoImpl;
import com.chinaums.umsips.mpay.cscanb.CscanBDao;
import com.chinaums.umsips.mpay.cscanb.CscanBDaoImpl;
import com.chinaums.umsips.mpay.entity.MPayBean;
import com.chinaums.umsips.mpay.entity.RequestPojoInter;
import com.chinaums.umsips.mpay.entity.ResponsePojoInter;
import com.chinaums.umsips.mpay.utils.AccessHelperUtil;
import com.melnodex.R;

public class MainActivity extends Activity implements View.OnClickListener{

	private static String TAG = "MainActivity";

	private LogUtil mLog = null;
	private ToastUtil mToast = null;
	private EditText mEtPayCode;
	private EditText mEtOriginalOrderId;
	private EditText mEtMerchantOrderId;
	private Button mBtActivatedMachine;
	private Button mBtPay;
	private Button mBtSecure;
	private Button mBtPayReverse;
	private Button mBtPayVoid;
	private Button mBtPayQuery;
	private Button mBtPayRefund;
	private Button mBtSecureVoid;
	private Button mBtSecureComplement;
	private Button mBtC2BApplyQRCode;
	private BscanCDao mBscanDao;
	private CscanBDao mCscanDao;
	/**
	 * The field initializer runs at construction, so the activity itself is the context handed to
	 * ToastUtil in initView.
	 */
	private Context mContext = MainActivity.this;
	private EditText mEtSecureAuthno;
	private EditText mEtSecureTrace;
	private EditText mEtSecureDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView or Android throws. initView
		// runs after the layout is inflated so that findViewById can find the views.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题栏
		setContentView(R.layout.umsips_activity_main);
		
    	initView();
	}
	
	private void initView() {
		mLog = LogUtil.getInstance();
		mToast = ToastUtil.getInstance(mContext);
		mBscanDao = BscanCDaoImpl.getInstance();
		mCscanDao = CscanBDaoImpl.getInstance();

    	// With INFO every LogUtil.log call goes to Log.i.
    	mLog.setLevel(LogUtil.LOG_LEVEL_INFO);
		
		mBtC2BApplyQRCode = (Button) findViewById(R.id.umsips_bt_c2b_apply_qrcode);
		mEtPayCode = (EditText) findViewById(R.id.umsips_et_pay_code);
		mEtOriginalOrderId = (EditText) findViewById(R.id.umsips_et_original_order_id);
		mEtMerchantOrderId = (EditText) findViewById(R.id.umsips_et_merchant_order_id);
		mBtActivatedMachine = (Button) findViewById(R.id.umsips_bt_activated_machine);
		mBtPay = (Button) findViewById(R.id.umsips_bt_pay);
		mBtSecure = (Button) findViewById(R.id.umsips_bt_secure);
		mBtPayReverse = (Button) findViewById(R.id.umsips_bt_pay_reverse);
		mBtPayVoid = (Button) findViewById(R.id.umsips_bt_pay_void);
		mBtPayQuery = (Button) findViewById(R.id.umsips_bt_pay_query);
		mBtPayRefund = (Button) findViewById(R.id.umsips_bt_pay_refund);
		mEtSecureAuthno = (EditText) findViewById(R.id.umsips_et_secure_authno);
		mEtSecureTrace= (EditText) findViewById(R.id.umsips_et_secure_trace);
		mEtSecureDate = (EditText) findViewById(R.id.umsips_et_secure_date);
		mBtSecureVoid= (Button) findViewById(R.id.umsips_bt_secure_void);
		mBtSecureComplement= (Button) findViewById(R.id.umsips_bt_secure_complement);
		
		// All ten buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		mBtC2BApplyQRCode.setOnClickListener(this);
		mBtSecureVoid.setOnClickListener(this);
		mBtSecureComplement.setOnClickListener(this);
		mBtActivatedMachine.setOnClickListener(this);
		mBtPay.setOnClickListener(this);
		mBtSecure.setOnClickListener(this);
		mBtPayReverse.setOnClickListener(this);
		mBtPayVoid.setOnClickListener(this);
		mBtPayQuery.setOnClickListener(this);
		mBtPayRefund.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		initData();
		super.onStart();
	}
	private void initData() {
	}
	/**
	 * These two fields carry order ids from one click to the next and are read inside worker
	 * threads. The C-scan-B case also writes originalOrderId from its worker thread.
	 */
	private String merchantOrderId;// 用户自己流水
	private String originalOrderId;// 平台返回的原始订单号
	@Override
	public void onClick(View v) {
        // Read once per click on the UI thread with spaces removed. The worker threads capture
        // this local, so editing the field afterwards does not change a request already in flight.
        String payCode = mEtPayCode.getText().toString().replace(" ", "");
		switch (v.getId()) {
		case R.id.umsips_bt_activated_machine:// 设备激活
			System.out.println("activated_machine");
			// Views may only be touched on the UI thread, so the request runs here on a new thread
			// and only the toast is posted back. A null response shows nothing.
			new Thread(new Runnable() {// 开启新线程
				@Override
                public void run() {
					MPayBean mpayBean = new MPayBean(
							ConstantUtil.APPID, 
							ConstantUtil.APPKEY, 
							ConstantUtil.MERCHID, 
							ConstantUtil.TERMID, 
							"123456", 
							ConstantUtil.URL_ACTIVEMERCH
							);
					// Every transMemo in this class starts with "07", followed by "&"-separated
					// fields. Activation sends nothing after it.
					RequestPojoInter requestPojo = new RequestPojoInter(
							"", 
							"", 
							"05", 
							"",
							"07"
							);
					ResponsePojoInter responsePojo = mBscanDao.bankallInter(mpayBean, requestPojo);
					if(responsePojo != null) {
						final String res = responsePojo.toString();
						runOnUiThread(new Runnable() {// 回到主界面做UI操作
							@Override
							public void run() {
								mToast.show(res);// 显示结果
							}
						});
					}
				}
			}).start();
			break;

		case R.id.umsips_bt_pay_void:// 撤销
			System.out.println("\u64a4\u9500");
			originalOrderId = mEtOriginalOrderId.getText().toString().replace(" ", "");
	    	
			// The void request needs the platform order id, so an empty field ends the click
			// without a request. A successful pay or pre-authorisation fills that field.
			if (originalOrderId == null || "".equals(originalOrderId)){
				break;
			};
			new Thread(new Runnable() {// 开启新线程
				@Override
				public void run() {
					MPayBean mpayBean = new MPayBean(
							ConstantUtil.APPID, 
							ConstantUtil.APPKEY, 
							ConstantUtil.MERCHID, 
							ConstantUtil.TERMID, 
							"123456", 
							ConstantUtil.URL_VOIDPAYMENT
							);
					// The memo is "07&" plus the original order id, for example "07&12345". The
					// fourth argument is the same twelve-digit "000000000001" used by the other
					// money calls.
					RequestPojoInter requestPojo = new RequestPojoInter(
							"", 
							"",
							"01", 
							"000000000001",
							"07&"+ originalOrderId
							);
					ResponsePojoInter responsePojo = mBscanDao.bankallInter(mpayBean, requestPojo);
					if(responsePojo != null) {
						final String res = responsePojo.toString();
						runOnUiThread(new Runnable() {// 回到主界面做UI操作
							@Override
							public void run() {
								mToast.show(res);// 显示结果
							}
						});
					}
				}
			}).start();
			break;
		case R.id.umsips_bt_pay:// b扫c 消费
	    	System.out.println("\u652f\u4ed8");
	    	// A fresh 32-character merchant order id is generated for each pay click. The thread
	    	// and UI callback use this final local, so a second click that replaces the field does
	    	// not mix ids between two requests.
	    	final String payMerchantOrderId = AccessHelperUtil.GetRandomString(32, true, true, true, true, "0123456789");
	    	merchantOrderId = payMerchantOrderId;
			System.out.println("merchantOrderId:"+merchantOrderId);
			new Thread(new Runnable() {// 开启新线程
				@Override
				public void run() {
					MPayBean mpayBean = new MPayBean(
							ConstantUtil.APPID, 
							ConstantUtil.APPKEY, 
							ConstantUtil.MERCHID, 
							ConstantUtil.TERMID, 
							"123456", 
							ConstantUtil.URL_PAY
							);
					// With pay code "1234" and merchant order id "ab12", the memo is
					// "07&1234&ab12&测试支付".
					RequestPojoInter requestPojo = new RequestPojoInter(
							"", 
							"", 
							"00", 
							"000000000001",
							"07&"+payCode+"&"+payMerchantOrderId+"&"+"测试支付"
							);
					ResponsePojoInter responsePojo = mBscanDao.bankallInter(mpayBean, requestPojo);
					if(responsePojo != null) {
						final String res = responsePojo.toString();
						// The platform order id is the second "&"-separated field of transMemo.
						// For example, "x&12345&y" gives "12345". It is read only on rsp code "00".
						final String payOriginalOrderId = "00".equals(responsePojo.getRspCode())
								? responsePojo.getTransMemo().split("&")[1] : null;
						runOnUiThread(new Runnable() {// 回到主界面做UI操作
							@Override
							public void run() {
								mToast.show(res);// 显示结果
								// Only a successful response replaces originalOrderId and its
								// field, so a failed pay leaves the previous id for void and
								// query. The merchant order id field is updated either way.
								if (payOriginalOrderId != null) {
									originalOrderId = payOriginalOrderId;
									mEtOriginalOrderId.setText(payOriginalOrderId);
								}
								mEtMerchantOrderId.setText(payMerchantOrderId);
							}
						});
					}
				}
			}).start();
	    	break;
		case R.id.umsips_bt_secure:// b扫c 预授权
	    	System.out.println("\u62c5\u4fdd");
	    	// Pre-authorisation uses the same id scheme as pay, but sends "10" to its own
	    	// endpoint.
	    	final String secureMerchantOrderId = AccessHelperUtil.GetRandomString(32, true, true, true, true, "0123456789");
	    	merchantOrderId = secureMerchantOrderId;
			System.out.println("merchantOrderId:"+merchantOrderId);
			new Thread(new Runnable() {// 开启新线程
				@Override
				public void run() {
					MPayBean mpayBean = new MPayBean(
							ConstantUtil.APPID, 
							ConstantUtil.APPKEY, 
							ConstantUtil.MERCHID, 
							ConstantUtil.TERMID, 
							"123456", 
							ConstantUtil.URL_SECURE
							);
					RequestPojoInter requestPojo = new RequestPojoInter(
							"", 
							"", 
							"10", 
							"000000000001",
							"07&"+payCode+"&"+secureMerchantOrderId+"&"+"测试担保"
							);
					ResponsePojoInter responsePojo = mBscanDao.bankallInter(mpayBean, requestPojo);
					if(responsePojo != null) {
						final String res = responsePojo.toString();
						System.out.println("res:" + res);
						// On "00" the response also yields the auth number and transaction date.
						// These fill the fields later read by the pre-authorisation void and
						// completion buttons. The trace field is never filled here and must be
						// typed in.
						if(responsePojo.getRspCode().equals("00")){
							final String secureOriginalOrderId = responsePojo.getTransMemo().split("&")[1];
							final String tmpAuthno = responsePojo.getAuthNO();
							final String tmpTransdate = responsePojo.getTransDate();
							runOnUiThread(new Runnable() {// 回到主界面做UI操作
								@Override
								public void run() {
									mToast.show(res);// 显示结果
									originalOrderId = secureOriginalOrderId;
									mEtOriginalOrderId.setText(secureOriginalOrderId);
									mEtMerchantOrderId.setText(secureMerchantOrderId);
									mEtSecureAuthno.setText(tmpAuthno);
									mEtSecureDate.setText(tmpTransdate);
								}
							});
						} else {
							// On any other code only the merchant order id is shown, so the
							// earlier original order id and auth fields stay as they were.
							runOnUiThread(new Runnable() {// 回到主界面做UI操作
								@Override
								public void run() {
									mToast.show(res);// 显示结果
									mEtMerchantOrderId.setText(secureMerchantOrderId);
								}
							});
						}
					}
				}
			}).start();
	    	break;
		
			case R.id.umsips_bt_pay_reverse:// 冲正
	    	System.out.println("\u51b2\u6b63");
			break;
			case R.id.umsips_bt_pay_query:// 查询
				System.out.println("\u67e5\u8be2");
				// Query takes the merchant order id from the field, which the user may have
				// edited, and stores it back into the shared field before the thread reads it.
				merchantOrderId = mEtMerchantOrderId.getText().toString().replace(" ", "");
				if (merchantOrderId == null || "".equals(merchantOrderId)){
					break;
				};
				new Thread(new Runnable() {// 开启新线程
					@Override
					public void run() {
						MPayBean mpayBean = new MPayBean(
								ConstantUtil.APPID, 
								ConstantUtil.APPKEY, 
								ConstantUtil.MERCHID, 
								ConstantUtil.TERMID, 
								"123456", 
								ConstantUtil.URL_QUERYPAYMENT
								);
						// originalOrderId is read when the thread runs. If none has been set it is
						// null, and string concatenation writes "null", as in "07&ab12&null".
						RequestPojoInter requestPojo = new RequestPojoInter(
								"", 
								"", 
								"02", 
								"000000000001",
								"07&"+merchantOrderId+"&"+originalOrderId
								);
						ResponsePojoInter responsePojo = mBscanDao.bankallInter(mpayBean, requestPojo);
						if(responsePojo != null) {
							final String res = responsePojo.toString();
							runOnUiThread(new Runnable() {// 回到主界面做UI操作
								@Override
								public void run() {
									mToast.show(res);// 显示结果
								}
							});
						}
					}
				}).start();
				break;
			case R.id.umsips_bt_pay_refund:// 退货
				System.out.println("\ufffd?\ufffd?");
				if (originalOrderId == null || "".equals(originalOrderId)){
					break;
				};
				new Thread(new Runnable() {// 开启新线程
					@Override
					public void run() {
					}
				}).start();
				break;
			case R.id.umsips_bt_secure_void:// 预授权撤销
				System.out.println("bt_secure_void");
				// Auth number, date and trace are trimmed on the UI thread and captured as finals.
				// This case has no empty check, so empty values are sent as they are.
				final String tmpAuthno_void = mEtSecureAuthno.getText().toString().trim();
				final String tmpTransdate_void = mEtSecureDate.getText().toString().trim();
				final String tmpTrace_void = mEtSecureTrace.getText().toString().trim();
				new Thread(new Runnable() {// 开启新线程
					@Override
					public void run() {
						MPayBean mpayBean = new MPayBean(
								ConstantUtil.APPID, 
								ConstantUtil.APPKEY, 
								ConstantUtil.MERCHID, 
								ConstantUtil.TERMID, 
								"123456", 
								ConstantUtil.URL_SECUREVOID
								);
						// With auth "A1", date "0101" and trace "000001", the memo becomes
						// "07&A1&0101&000001".
						RequestPojoInter requestPojo = new RequestPojoInter(
								"", 
								"", 
								"11", 
								"000000000001",
								"07&"+tmpAuthno_void+"&"+tmpTransdate_void+"&"+tmpTrace_void
								);
						ResponsePojoInter responsePojo = mBscanDao.bankallInter(mpayBean, requestPojo);
						if(responsePojo != null) {
							final String res = responsePojo.toString();
							runOnUiThread(new Runnable() {// 回到主界面做UI操作
								@Override
								public void run() {
									mToast.show(res);// 显示结果
								}
							});

						}
					}
				}).start();
				break;
			case R.id.umsips_bt_secure_complement:// 预授权完成
				System.out.println("bt_secure_complement");
				// Completion reads the same three fields as the void case and differs only in the
				// "12" code and its endpoint.
				final String tmpAuthno_complement = mEtSecureAuthno.getText().toString().trim();
				final String tmpTransdate_complement = mEtSecureDate.getText().toString().trim();
				final String tmpTrace_complement = mEtSecureTrace.getText().toString().trim();
				new Thread(new Runnable() {// 开启新线程
					@Override
					public void run() {
						MPayBean mpayBean = new MPayBean(
								ConstantUtil.APPID, 
								ConstantUtil.APPKEY, 
								ConstantUtil.MERCHID, 
								ConstantUtil.TERMID, 
								"123456", 
								ConstantUtil.URL_SECURECOMPLEMENT
								);
						RequestPojoInter requestPojo = new RequestPojoInter(
								"", 
								"", 
								"12", 
								"000000000001",
								"07&"+tmpAuthno_complement+"&"+tmpTransdate_complement+"&"+tmpTrace_complement
								);
						ResponsePojoInter responsePojo = mBscanDao.bankallInter(mpayBean, requestPojo);
						if(responsePojo != null) {
							final String res = responsePojo.toString();
							runOnUiThread(new Runnable() {// 回到主界面做UI操作
								@Override
								public void run() {
									mToast.show(res);// 显示结果
								}
							});
							
						}
					}
				}).start();
				break;
		case R.id.umsips_bt_c2b_apply_qrcode:// c扫b 申请二维码
	    	System.out.println("\u7533\u8bf7\u4e8c\u7ef4\u7801");
	    	new Thread(new Runnable() {// 开启新线程
	    		@Override
	    		public void run() {
	    			// Unlike the other cases, this MPayBean gets five values, without
	    			// ConstantUtil.APPID and with an empty last one, and the request goes through
	    			// mCscanDao rather than mBscanDao.
	    			MPayBean mpayBean = new MPayBean(
	    					ConstantUtil.APPKEY, 
	    					ConstantUtil.MERCHID, 
	    					ConstantUtil.TERMID, 
	    					"123456", 
	    					""
	    					);
	    			// merchantOrderId is whatever the last pay, pre-authorisation or query click
	    			// stored. Before any of them it is null, and the memo then holds "null".
	    			RequestPojoInter requestPojo = new RequestPojoInter(
							"", 
							"", 
							"20", 
							"000000000001",
							"07&"+payCode+"&"+merchantOrderId+"&"+"测试申请二维码"
	    					);
	    			ResponsePojoInter responsePojo = mCscanDao.bankallInter(mpayBean, requestPojo);
	    			if(responsePojo != null) {
	    				String res = responsePojo.toString();
	    				System.out.println("res:" + res);
	    				if(responsePojo.getRspCode().equals("00")){
	    					// originalOrderId is written here on the worker thread before the UI
	    					// callback runs. The callback reads the shared fields as they are when
	    					// it runs, not copies of them.
	    					originalOrderId = responsePojo.getTransMemo().split("&")[1];
	    					final String tmpAuthno = responsePojo.getAuthNO();
	    					final String tmpTransdate = responsePojo.getTransDate();
	    					runOnUiThread(new Runnable() {// 回到主界面做UI操作
	    						@Override
	    						public void run() {
	    							mToast.show(res);// 显示结果
	    							mEtOriginalOrderId.setText(originalOrderId);
	    							mEtMerchantOrderId.setText(merchantOrderId);
	    							mEtSecureAuthno.setText(tmpAuthno);
	    							mEtSecureDate.setText(tmpTransdate);
	    						}
	    					});
	    				} else {
	    					runOnUiThread(new Runnable() {// 回到主界面做UI操作
	    						@Override
	    						public void run() {
	    							mToast.show(res);// 显示结果
	    							mEtMerchantOrderId.setText(merchantOrderId);
	    						}
	    					});
	    				}
	    			}
	    		}
	    	}).start();
	    	break;
		default:
			break;
		}
	}
}
