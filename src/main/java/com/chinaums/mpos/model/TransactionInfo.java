/*
 * Carries one card transaction between screens as a Parcelable. writeToParcel flattens the fields
 * in a fixed order: the seventeen strings, then the four ints, then the six flags as ints, then
 * the PayResponse as one Serializable, and last the slip lines. The CREATOR reads them back in
 * exactly that order, because a Parcel keeps no field names. Adding, removing or moving a field
 * therefore means changing both methods in step.
 */
package com.chinaums.mpos.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinaums.mpos.net.base.PayResponse;

import java.util.List;

/**
 * One card transaction as it passes from screen to screen (order confirm, swipe, voucher,
 * signature): what was asked for, what the card step did, and the front server's answer.
 * transactionType: 1 sale, 2 reprint, 3 void, 5-7 pre-authorisation completion and voids, 7 also
 * online return. orderType: 0 order, 1 pay, 2 pre-authorisation, 3 completion, 5 online return.
 */
public class TransactionInfo implements Parcelable {

	public String title;
	public String hint;
	public String siginTitle;

	public int transactionType;
	public int orderType;
	public int VoucherType;

	public String orderId;
	public String merOrderId;
	public String msgType;
	public String memo;
	public String operator;
	/** Amount in fen. */
	public int amount;
	public String saleType;
	public String saleSlipType;
	public String isSupportDebitCard;
	public String signMobileNo;

	public boolean supportICCard;
	public boolean supportReversal;
	public boolean supportQpass;
	public boolean supportOffline;
	public boolean isReprint;
	public boolean isRevocation;

	public String cardNo;
	public String balance;
	public String resultDesc;

	public PayResponse payResponse;
	public String hasSignPic;
	public List<String> paperSalesSlipDetails;
	/** File of the customer's signature picture, in BitmapFileCache. */
	public String signFile;

	/**
	 * No field holds a file descriptor, so no special contents are flagged.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of writes is the format itself: createFromParcel reads by position, so a write
		// that does not line up with its read puts values into the wrong fields.
		dest.writeString(title);
		dest.writeString(hint);
		dest.writeString(siginTitle);
		dest.writeString(orderId);
		dest.writeString(merOrderId);
		dest.writeString(msgType);
		dest.writeString(memo);
		dest.writeString(operator);
		dest.writeString(saleType);
		dest.writeString(saleSlipType);
		dest.writeString(isSupportDebitCard);
		dest.writeString(signMobileNo);
		dest.writeString(cardNo);
		dest.writeString(balance);
		dest.writeString(resultDesc);
		dest.writeString(hasSignPic);
		dest.writeString(signFile);
		// The ints follow the strings. amount is in fen, so its largest value, 2147483647, stands
		// for 21474836.47 yuan.
		dest.writeInt(transactionType);
		dest.writeInt(orderType);
		dest.writeInt(VoucherType);
		dest.writeInt(amount);
		// Each flag travels as 1 for true and 0 for false.
		dest.writeInt(supportICCard ? 1 : 0);
		dest.writeInt(supportReversal ? 1 : 0);
		dest.writeInt(supportQpass ? 1 : 0);
		dest.writeInt(supportOffline ? 1 : 0);
		dest.writeInt(isReprint ? 1 : 0);
		dest.writeInt(isRevocation ? 1 : 0);
		// PayResponse and its remark lines are Serializable, so the server's whole answer is
		// written as one object; a null payResponse reads back as null.
		dest.writeSerializable(payResponse);
		// A null list is written as null, and createStringArrayList then returns null, so the
		// other side may get no printer lines.
		dest.writeStringList(paperSalesSlipDetails);
	}

	/**
	 * Rebuilds a TransactionInfo by reading the fields in the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<TransactionInfo> CREATOR = new Parcelable.Creator<TransactionInfo>() {

		@Override
		public TransactionInfo createFromParcel(Parcel source) {
			TransactionInfo info = new TransactionInfo();
			info.title = source.readString();
			info.hint = source.readString();
			info.siginTitle = source.readString();
			info.orderId = source.readString();
			info.merOrderId = source.readString();
			info.msgType = source.readString();
			info.memo = source.readString();
			info.operator = source.readString();
			info.saleType = source.readString();
			info.saleSlipType = source.readString();
			info.isSupportDebitCard = source.readString();
			info.signMobileNo = source.readString();
			info.cardNo = source.readString();
			info.balance = source.readString();
			info.resultDesc = source.readString();
			info.hasSignPic = source.readString();
			info.signFile = source.readString();
			info.transactionType = source.readInt();
			info.orderType = source.readInt();
			info.VoucherType = source.readInt();
			info.amount = source.readInt();
			// Only 1 reads as true; any other int gives false.
			info.supportICCard = source.readInt() == 1;
			info.supportReversal = source.readInt() == 1;
			info.supportQpass = source.readInt() == 1;
			info.supportOffline = source.readInt() == 1;
			info.isReprint = source.readInt() == 1;
			info.isRevocation = source.readInt() == 1;
			// The cast holds because writeToParcel put a PayResponse, or null, at this position.
			info.payResponse = (PayResponse) source.readSerializable();
			info.paperSalesSlipDetails = source.createStringArrayList();
			return info;
		}

		@Override
		public TransactionInfo[] newArray(int size) {
			return new TransactionInfo[size];
		}
	};
}
