/*
 * Bundles an IntentSender with an optional fill-in Intent and two flag integers into an immutable
 * Parcelable. Values are fixed at construction, either directly or through Builder. writeToParcel
 * writes the sender, then the intent, then the flag values, then the flag mask. The Parcel
 * constructor reads them back in that same order.
 */
package app.result;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntentSenderRequest implements Parcelable {

	@NotNull
	public final IntentSender intentSender;

	@Nullable
	public final Intent intent;
	public final int flagsValues;
	public final int flagsMask;

	public static final Companion Companion = new Companion();

	/**
	 * The platform uses this to rebuild instances; createFromParcel delegates to the Parcel
	 * constructor, which must stay in step with writeToParcel.
	 */
	@NotNull
	public static final Parcelable.Creator<IntentSenderRequest> CREATOR = new Creator<IntentSenderRequest>() {
		@NotNull
		@Override
		public IntentSenderRequest createFromParcel(@NotNull Parcel inParcel) {
			return new IntentSenderRequest(inParcel);
		}


		@NotNull
		@Override
		public IntentSenderRequest[] newArray(int size) {
			return new IntentSenderRequest[size];
		}
	};

	public IntentSenderRequest(@NotNull IntentSender intentSender, @Nullable
				  Intent intent, int flagsValues, int flagsMask) {
		super();
		this.intentSender = intentSender;
		this.intent = intent;
		this.flagsValues = flagsValues;
		this.flagsMask = flagsMask;
	}

	@NotNull
	public final IntentSender getIntentSender() {
		return intentSender;
	}

	@Nullable
	public final Intent getIntent() {
		return intent;
	}

	public final int getFlagsValues() {
		return flagsValues;
	}

	public final int getFlagsMask() {
		return flagsMask;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(@NotNull Parcel dest, int flags) {
		dest.writeParcelable(this.intentSender, flags);
		dest.writeParcelable(this.intent, flags);
		dest.writeInt(this.flagsValues);
		dest.writeInt(this.flagsMask);
	}

	/**
	 * Flags start at zero and the intent at null, so build() with only a sender gives a request
	 * with no fill-in intent and zero flags.
	 */
	public static final class Builder {
		public int mFlagsValues;
		public int mFlagsMask;
		@Nullable
		public Intent intent;
		@NotNull
		public final IntentSender intentSender;

		@NotNull
		public final Builder setIntent( Intent intent) {
			this.intent = intent;
			return this;
		}

		@NotNull
		public final Builder setFlags(int flagValues, int flagMask) {
			this.mFlagsValues = flagValues;
			this.mFlagsMask = flagMask;
			return this;
		}

		@NotNull
		public final IntentSenderRequest build() {
			return new IntentSenderRequest( this.intentSender,
					this.intent, this.mFlagsValues, this.mFlagsMask);
		}

		public Builder( IntentSender intentSender) {
			super();
			this.intentSender = intentSender;
		}
	}

	public static final class Companion {


		public Companion() {
		}

	}


	/**
	 * If the parcel holds a null sender, requireNonNull throws NullPointerException instead of
	 * building a request.
	 */
	public IntentSenderRequest(Parcel parcel) {
		// the intent sender is required; the fill-in intent may be absent
		this( Objects.requireNonNull(( IntentSender ) parcel.readParcelable(IntentSender.class.getClassLoader())),
				( Intent )parcel.readParcelable(Intent.class.getClassLoader()),
				parcel.readInt(), parcel.readInt());
	}
}
