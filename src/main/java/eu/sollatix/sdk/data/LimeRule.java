/*
 * Models a rule with a title, perex, image and share URLs, plus three nested parts: the beacon it
 * is bound to, the notification text with its trigger event, and optional content. Package-private
 * setters fill instances, as RuleContract.fromCursor does, and instances travel between components
 * as Parcelables. Each class writes its fields in a fixed order, and its private Parcel
 * constructor reads them back in that same order. Equality and hash code depend only on the id.
 */
package eu.sollatix.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import eu.sollatix.sdk.beacon.IBeacon;

/**
 * @hide
 */
public class LimeRule implements Parcelable {

	private long id;

	private String title;

	private String perex;

	private String image_url;

	private BeaconInfo beacon;

	private Notification notification;
	
	private Content content;

	private String share_url;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPerex() {
		return perex;
	}

	public String getImageUrl() {
		return image_url;
	}

	public String getShareUrl() {
		return share_url;
	}

	public BeaconInfo getBeaconInfo() {
		return beacon;
	}

	public Notification getNotification() {
		return notification;
	}
	
	public Content getContent() {
		return content;
	}

	void setId(long id) {
		this.id = id;
	}
	
	void setTitle(String title) {
		this.title = title;
	}
	
	void setPerex(String perex) {
		this.perex = perex;
	}
	
	void setImageUrl(String image_url) {
		this.image_url = image_url;
	}
	
	void setShareUrl(String share_url) {
		this.share_url = share_url;
	}
	
	void setBeacon(BeaconInfo beacon) {
		this.beacon = beacon;
	}

	void setNotification(Notification notification) {
		this.notification = notification;
	}
	
	void setContent(Content content) {
		this.content = content;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof LimeRule))
			return false;
		LimeRule rule = (LimeRule) obj;
        // Rules with the same id are equal even if their title, beacon or content differ, so sets
        // and maps treat an updated rule as the old one.
        return id == rule.id;

    }

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high and low halves; for example, id 5
		// gives 5, and id 2^32 gives (2^32 XOR 1) cast to int, which is 1.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return "LimeRule{" +
				"id=" + id +
				", title='" + title + '\'' +
				", perex='" + perex + '\'' +
				", image_url='" + image_url + '\'' +
				", share_url='" + share_url + '\'' +
				", beacon=" + beacon +
				", notification=" + notification +
				", content=" + content +
				'}';
	}

	// Parcelable implementation

	@Override
    public int describeContents() {
        return 0;
    }
	
	/**
	 * The order here must match LimeRule(Parcel) exactly: id, title, perex, image_url, share_url,
	 * beacon, notification, content. A new field has to go at the same position in both.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(perex);
        dest.writeString(image_url);
        dest.writeString(share_url);
        // writeParcelable writes a null marker for null values, so a rule without content or
        // beacon info still round-trips with those fields null.
        dest.writeParcelable(beacon, flags);
        dest.writeParcelable(notification, flags);
        dest.writeParcelable(content, 0);
    }
	
	/**
	 * Used by RuleContract.fromCursor before the setters fill in the fields.
	 */
	public LimeRule() { }
	
	public static final Parcelable.Creator<LimeRule> CREATOR = new Parcelable.Creator<LimeRule>() {
        public LimeRule createFromParcel(Parcel in) {
            return new LimeRule(in);
        }

        public LimeRule[] newArray(int size) {
            return new LimeRule[size];
        }
    };
    
    private LimeRule(Parcel in) {
        id = in.readLong();
        title = in.readString();
        perex = in.readString();
        image_url = in.readString();
        share_url = in.readString();
        // Each nested type is read with its own class loader so the Parcel can locate that class's
        // CREATOR.
        beacon = in.readParcelable(BeaconInfo.class.getClassLoader());
        notification = in.readParcelable(Notification.class.getClassLoader());
        content = in.readParcelable(Content.class.getClassLoader());
    }

	/**
	 * Optional content attached to a rule. RuleContract builds one only when the content_type
	 * column is not null, so getContent can return null.
	 */
	public static class Content implements Parcelable {
		
		private long id;
		
		private String type;
		
		private String name;
		
		private String payload;

		/**
		 * Unique identifier of content
		 *
		 * @return unique identifier of content
		 */
		public long getId() {
			return id;
		}

		/**
		 * Content's type
		 *
		 * @return content's type
		 */
		public String getType() {
			return type;
		}

		/**
		 * Content's name
		 *
		 * @return content's name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Content's JSON representation. Depends on content's type
		 *
		 * @return content's JSON representation
		 */
		public String getPayload() {
			return payload;
		}

		void setId(long id) {
			this.id = id;
		}

		void setType(String type) {
			this.type = type;
		}

		void setName(String name) {
			this.name = name;
		}

		void setPayload(String payload) {
			this.payload = payload;
		}

		@Override
		public String toString() {
			return "Content{" +
					"id=" + id +
					", type='" + type + '\'' +
					", name='" + name + '\'' +
					", payload='" + payload + '\'' +
					'}';
		}

		// Parcelable implementation

		@Override
	    public int describeContents() {
	        return 0;
	    }
		
		@Override
	    public void writeToParcel(Parcel dest, int flags) {
	        // The order id, type, name, payload must match Content(Parcel).
	        dest.writeLong(id);
	        dest.writeString(type);
	        dest.writeString(name);
	        dest.writeString(payload);
	    }
		
		public Content() { }
		
		public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
	        public Content createFromParcel(Parcel in) {
	            return new Content(in);
	        }

	        public Content[] newArray(int size) {
	            return new Content[size];
	        }
	    };
	    
		private Content(Parcel in) {
			id = in.readLong();
			type = in.readString();
			name = in.readString();
			payload = in.readString();
		}
	}

	/**
	 * The beacon a rule is bound to, held as uuid, major and minor plus a separate server-side id.
	 * getId builds an IBeacon from the three values and returns that IBeacon's id, which
	 * RuleContract stores in its beaconId column.
	 */
	public static class BeaconInfo implements Parcelable {
		private String uuid;
		private int major;
		private int minor;
		/**
		 * Exposed through getServerId and setServerId; unrelated to the string returned by getId.
		 */
		private long id;

		/**
		 * Beacon's proximity uuid
		 *
		 * @return Beacon's proximity uuid
		 */
		public String getUuid() {
			return uuid;
		}

		/**
		 * Beacon's major number
		 *
		 * @return Beacon's major number (16b)
		 */
		public int getMajor() {
			return major;
		}

		/**
		 * Beacon's minor number
		 *
		 * @return Beacon's minor number (16b)
		 */
		public int getMinor() {
			return minor;
		}
		
		/**
		 * Unique beacon id from server
		 *
		 * @return beacon's server id
		 */
		public long getServerId() {
			return id;
		}

		void setUuid(String uuid) {
			this.uuid = uuid;
		}

		void setMajor(int major) {
			this.major = major;
		}

		void setMinor(int minor) {
			this.minor = minor;
		}
		
		void setServerId(long id) {
			this.id = id;
		}
		
		public String getId() {
			// Builds a new IBeacon on every call; nothing is cached.
			return new IBeacon(uuid, major, minor).getId();
		}

		@Override
		public String toString() {
			return "BeaconInfo{" +
					"id=" + id +
					", uuid='" + uuid + '\'' +
					", major=" + major +
					", minor=" + minor +
					'}';
		}

		// Parcelable implementation

		@Override
	    public int describeContents() {
	        return 0;
	    }
		
		@Override
	    public void writeToParcel(Parcel dest, int flags) {
			// Writes id first even though it is declared last; BeaconInfo(Parcel) reads fields in
			// this same order.
			dest.writeLong(id);
	        dest.writeString(uuid);
	        dest.writeInt(major);
	        dest.writeInt(minor);
	    }
		
		public BeaconInfo() { }
		
		public static final Parcelable.Creator<BeaconInfo> CREATOR = new Parcelable.Creator<BeaconInfo>() {
	        public BeaconInfo createFromParcel(Parcel in) {
	            return new BeaconInfo(in);
	        }

	        public BeaconInfo[] newArray(int size) {
	            return new BeaconInfo[size];
	        }
	    };
	    
	    private BeaconInfo(Parcel in) {
	    	id = in.readLong();
	        uuid = in.readString();
	        major = in.readInt();
	        minor = in.readInt();
	    }
	}

	/**
	 * Notification text of a rule and the event it is shown on.
	 */
	public static class Notification implements Parcelable {

		/**
		 * Stored as 0 in the notificationType column. It is also the value a new Notification has
		 * until setEventType is called, because int fields default to 0.
		 */
		public static final int NONE = 0;

		/**
		 * The text is shown when entering the beacon his region.
		 */
		public static final int ENTER = 1;

		/**
		 * The text is shown when exiting the beacon his region.
		 */
		public static final int EXIT = 2;

		/**
		 * Lets lint check that only NONE, ENTER or EXIT are passed to or returned from annotated
		 * members. Nothing checks this at runtime, so a value read from the database passes
		 * through unchanged.
		 */
		@IntDef(value = {ENTER, EXIT, NONE})
		public @interface EventType {
        }

		private int event_type;
		
		private String text;

		@EventType
		public int getEventType() {
			return event_type;
		}

		public String getText() {
			return text;
		}

		void setEventType(@EventType int event_type) {
			this.event_type = event_type;
		}
		
		void setText(String text) {
			this.text = text;
		}
		
		
		@Override
		public String toString() {
			return "Notification{" +
					"event_type=" + event_type +
					", text='" + text + '\'' +
					'}';
		}

		// Parcelable implementation

		@Override
	    public int describeContents() {
	        return 0;
	    }
		
		@Override
	    public void writeToParcel(Parcel dest, int flags) {
	        // The order event_type, then text, matches Notification(Parcel).
	        dest.writeInt(event_type);
	        dest.writeString(text);
	    }
		
		public Notification() { }
		
		public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
	        public Notification createFromParcel(Parcel in) {
	            return new Notification(in);
	        }

	        public Notification[] newArray(int size) {
	            return new Notification[size];
	        }
	    };
	    
	    private Notification(Parcel in) {
	        event_type = in.readInt();
	        text = in.readString();
	    }
	}
}
