/*
 * Maps a receiver-list response whose RECEIVER array becomes Receiver entries holding a name and
 * an id; the list starts empty so getReceivers is non-null before parsing.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceiverList implements Serializable {
	@SerializedName("Result") private String result;
	@SerializedName("ResultMessage") private String resultMessage;
	@SerializedName("RECEIVER") private ArrayList<Receiver> receivers = new ArrayList<Receiver>();
	
	public ReceiverList() {
	
	}
	
	public ArrayList<Receiver> getReceivers() {
		return receivers;
	}
	
	/**
	 * Declared static, so code can create a Receiver with new and fill it through the setters
	 * without an enclosing ReceiverList.
	 */
	public static class Receiver implements Serializable {
		 @SerializedName("RECEIVER_NAME") private String receiverName;
		 @SerializedName("RECEIVER_ID") private String receiverId;
		 /**
		  * Has no SerializedName, so Gson reads and writes it under the key checked, and it stays
		  * false when that key is missing.
		  */
		 public boolean checked;
		
		public Receiver() {
		}
		
		public String getReceiverId() {
			return receiverId;
		}
		
		public String getReceiverName() {
			return receiverName;
		}
		
		public void setReceiverId(String receiverId) {
			this.receiverId = receiverId;
		}
		
		public void setReceiverName(String receiverName) {
			this.receiverName = receiverName;
		}
	}
}
