/*
 * Holds a list of supported models, each with a model name, a list of language codes and a list of
 * language display names, and can be sent through a Parcel. The list may be null after clear, and
 * add_supported_model then starts a new one. The size and lookup calls treat a null list as empty.
 * Parcel order is the list of models, and inside each model the name, then the language codes,
 * then the language names; reading must follow the same order.
 */
package comb.blackvuec.firmware;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FirmwareModelManager implements Parcelable {  

	public List<SupportedModel> mSupportedModelArray = null;

	public FirmwareModelManager() { 

		mSupportedModelArray = new LinkedList<SupportedModel>();

	}

	public void clear() {

		if (mSupportedModelArray != null) {  

			mSupportedModelArray.clear();
			mSupportedModelArray = null;
		}
	}

	public void add_supported_model(SupportedModel model) {

		if (mSupportedModelArray != null) {
			mSupportedModelArray.add(model);
		} else {

			mSupportedModelArray = new ArrayList<SupportedModel>();
			mSupportedModelArray.add(model);
		}
	}

	public int get_supported_model_size() {

		return mSupportedModelArray != null ? mSupportedModelArray.size() : 0;   
	}

	/**
	 * Returns true only when an entry's name and one of its language codes both match exactly,
	 * case included. Entries with the same name are each checked until one has the language.
	 */
	public boolean is_this_exist_in_the_list(String arg_model, String arg_language) {  

		if (mSupportedModelArray != null) {

			int array_size = mSupportedModelArray.size();

			for(int i=0; i < array_size; i++) {

				SupportedModel supp_model = mSupportedModelArray.get(i); 

				if (supp_model != null) {

					String str = supp_model.model_name;

					if (str != null && arg_model != null && str.compareTo(arg_model) == 0) {

						List<String> language_list = supp_model.language_array;

						if (language_list != null) { 

							int language_array_size = language_list.size();    


							for(int j=0; j < language_array_size; j++) {

								String language_str = language_list.get(j);

								if (language_str != null && language_str.compareTo(arg_language) == 0)
									return true;
							}
						}  
					}
				}
			}
		}

		return false;
	}    

	/**
	 * Returns null only when the list is null; an index outside the list throws from List.get.
	 */
	public SupportedModel get_supported_model(int index) {

		return mSupportedModelArray != null ? mSupportedModelArray.get(index) : null;
	}  

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {

		// Writes the count followed by each model through that model's own writeToParcel.
		arg0.writeTypedList(mSupportedModelArray);		
	}

	public static final Parcelable.Creator<FirmwareModelManager> CREATOR = new Parcelable.Creator<FirmwareModelManager>() {

		@Override
		public FirmwareModelManager createFromParcel(Parcel source) { 

			return new FirmwareModelManager(source);
		}

		@Override
		public FirmwareModelManager[] newArray(int size) {
			return new FirmwareModelManager[size];

		}};

		/**
		 * The list is created before reading because readTypedList fills an existing list.
		 */
		FirmwareModelManager(Parcel source) {

			mSupportedModelArray = new LinkedList<SupportedModel>();

			readFromParcel(source);
		}

		private void readFromParcel(Parcel source) {  

			source.readTypedList(mSupportedModelArray, SupportedModel.CREATOR);  
		}   

		public static class SupportedModel implements Parcelable {

			public String model_name = null;		

			public List<String> language_array = new LinkedList<String>();

			public List<String> language_name_array = new LinkedList<String>();  			

			public SupportedModel() { 
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel arg0, int arg1) {

				arg0.writeString(model_name);  
				arg0.writeStringList(language_array);
				arg0.writeStringList(language_name_array);  
			}

			public static final Parcelable.Creator<SupportedModel> CREATOR = new Parcelable.Creator<SupportedModel>() {

				@Override
				public SupportedModel createFromParcel(Parcel source) { 

					return new SupportedModel(source);
				}

				@Override
				public SupportedModel[] newArray(int size) {
					return new SupportedModel[size];

				}};

				/**
				 * The field initializers have already created both language lists when this runs,
				 * so readStringList has lists to fill.
				 */
				public SupportedModel(Parcel source) {

					readFromParcel(source);
				}

				private void readFromParcel(Parcel source) {  

					model_name = source.readString();     
					source.readStringList(language_array);
					source.readStringList(language_name_array);  
				}   
		}
}
