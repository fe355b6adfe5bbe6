/*
 * Renders dictionary entries as two-line rows. The text before the first '%' becomes a bold HTML
 * headword with coloured bracketed sections; the rest becomes a plain translation line. Counts and
 * items come from the WordList instead of SimpleAdapter's data, and each row caches its two
 * TextViews in a holder. Marker characters in either part are turned into the articles der, die or
 * das.
 */
package com.pelnedor.dico_universal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelnedor.dico_svk_eng.R;

public class SearchResultAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	private WordList wordList;
	private Typeface typeface;
	private int textSize;
	private int highlightMode;

	private final String highlightColor;

	/**
	 * The parent gets no data or layout, since count, item and view lookup are all overridden. The
	 * font asset is loaded once per adapter and shared by every row.
	 */
	public SearchResultAdapter(Context context, WordList wordList, int fontSize, int highlightMode) {
		super(context, null, 0, null, null);
		inflater = LayoutInflater.from(context);
		this.wordList = wordList;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/DejaVuSansCondensed.ttf");
		this.textSize=fontSize;
		this.highlightMode=highlightMode;
		// highlightMode 1 picks the darker blue and any other value the lighter one; this colour
		// is used for '{' sections.
		highlightColor=(highlightMode==1) ? "#2d9fc9" : "#33b5e5";
	}
	/**
	 * @param size extra text size in sp; above 0 selects the large layout
	 */
	public void setTextSize(int size) {
		this.textSize=size;
	}

	@Override
	public int getCount() {
		return wordList.size();
	}

	@Override
	public Object getItem(int position) {
		return wordList.getWord(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the word list does.
		return position;
	}
	class ResultViewHolder {
	  TextView headword;
	  TextView translation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		ResultViewHolder holder;

	    //Optimization by ViewHolder
			if (convertView == null) {
	      // Layout and text size are fixed when a row is inflated, so recycled rows keep theirs.
	      // For example, textSize 4 picks list_item_large at 20sp, and 0 picks list_item at 16sp.
	      if (textSize>0) //setTextSize may be called after adapter construction
					rowView = inflater.inflate(R.layout.list_item_large, null);
				else
         	rowView = inflater.inflate(R.layout.list_item, null);
	      holder = new ResultViewHolder();
	      holder.headword = (TextView) rowView
	          .findViewById(R.id.list_value1);
	      holder.headword.setTypeface(typeface);
	      holder.translation = (TextView) rowView
	          .findViewById(R.id.list_value2);
	      holder.translation.setTypeface(typeface);
	      holder.headword.setTextSize(TypedValue.COMPLEX_UNIT_SP,16+textSize);
        holder.translation.setTextSize(TypedValue.COMPLEX_UNIT_SP,16+textSize);
	      
	      rowView.setTag(holder);
	    } else {
	      holder = (ResultViewHolder) convertView.getTag();
	      rowView = convertView;
	    }
 		StringBuilder language1Data = new StringBuilder(100);
 		StringBuilder language2Data = new StringBuilder(150);
 		language1Data.append("<b>");
		String line1;
		line1=(String)getItem(position);
 		boolean highlight=false;
 		boolean articleUsed=false;
 		for(int i=0; i<line1.length(); i++) {
 			char c = line1.charAt(i);
 			if(c!='%') {
 				switch(c) {
 				case '{':
 					language1Data.append("</b> <font color="+highlightColor+">[");
 					highlight=true;
 					articleUsed=false;
 					break;
 				case '}':
 					if(highlight) {
 						language1Data.append("]</font> <font color=#ff4444>[");
 					}
 					else {
 						language1Data.append("</b> <font color=#ff4444>[");
 					}
 					highlight=true;
 					articleUsed=false;
 					break;
 				case '\u00b6':
 					if(articleUsed) {
 						language1Data.append("/"); // Da alternatíva
 					}
 					language1Data.append("der");
 					articleUsed=true;
 					break;
 				case '\u00b1':
 					if(articleUsed) {
 						language1Data.append("/"); // Da alternatíva
 					}
 					language1Data.append("die");
 					articleUsed=true;
 					break;
 				case '\u00ae':
 					if(articleUsed) {
 						language1Data.append("/"); // Da alternatíva
 					}
 					language1Data.append("das");
 					articleUsed=true;
 					break;
 				case '\u00a9':
 					if(articleUsed) {
 						language1Data.append("/"); // Da alternatíva
 					}
 					language1Data.append("die");
 					articleUsed=true;
 					break;
 				default:
 					if(articleUsed) {
 						language1Data.append(" ");
 					}
 					language1Data.append(c);
 					articleUsed=false;
 					break;
 				}
 				continue;
 			}
 			// Closes whichever element is open: the bracketed font or the initial bold.
 			language1Data.append(highlight ? "]</font>" : "</b>");
 			// Translation part follows the first '%'
 			articleUsed=false;
 			// Everything after the first '%' is the translation, and each later '%' becomes a ", "
 			// separator, e.g. "x%a%b" gives the translation "a, b".
 			for(int j=i+1; j<line1.length(); j++) {
 				c = line1.charAt(j);
 				switch(c) {
 				case '%':
 					language2Data.append(", ");
  					articleUsed=false;
  					break;
 				case '\u00b6':
  					if(articleUsed) {
  						language2Data.append("/");
  					}
  					language2Data.append("der");
  					articleUsed=true;
  					break;
  				case '\u00b1':
  					if(articleUsed) {
  						language2Data.append("/");
  					}
  					language2Data.append("die");
  					articleUsed=true;
  					break;
  				case '\u00ae':
  					if(articleUsed) {
  						language2Data.append("/");
  					}
  					language2Data.append("das");
  					articleUsed=true;
  					break;
  				case '\u00a9':
  					if(articleUsed) {
  						language2Data.append("/");
  					}
  					language2Data.append("die");
  					articleUsed=true;
  					break;
 				default:
 					if(articleUsed) {
  						language2Data.append(" ");
  					}
 					language2Data.append(c);
  					articleUsed=false;
 				}
 			}
 			// The inner loop has consumed the rest of the string, so the outer loop stops here.
 			break; // Exit out of the for cycle
 		}
     holder.headword.setText(Html.fromHtml(language1Data.toString()));
     // The translation is set as plain text, so any markup characters in it show as typed.
     holder.translation.setText(language2Data.toString());
     return rowView;
	}
}
