package com.LorreMex.DrawNames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.MAF_LorreMex.DrawNames.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Adapter for Draw Result list in PerformDrawing
 * 
 *
 */
public final class DrawResultAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<DrawnEntry> items = new ArrayList<DrawnEntry>();
	
	final PerformDrawing owner;

	public DrawResultAdapter(PerformDrawing owner, Context context, ArrayList<DrawnEntry> itemsIn) {
		this.owner=owner;
		// The list is kept by reference and not copied, so the owner's changes appear after a
		// notify.
		this.items = itemsIn;
		inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		DrawResultRowHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.performdrawing_row, null);
			holder = new DrawResultRowHolder(this);
			holder.placeText = (TextView) convertView.findViewById(R.id.tvPlace);
			holder.dateText = (TextView) convertView.findViewById(R.id.tvDateTime);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvNameText);
			holder.prizeText = (TextView) convertView.findViewById(R.id.tvPrize);
			convertView.setTag(holder);
		} else {
			holder = (DrawResultRowHolder) convertView.getTag();
		}

		// must clear current animation since it will have moved
		convertView.clearAnimation();
		
		// Rows are recycled, so every text is set on each call.
		holder.placeText.setText(Integer.toString(this.items.get(position).getRank()));

		// time in the locale of the PerformDrawing context
		holder.dateText.setText(DateFormat.getTimeInstance(DateFormat.MEDIUM, this.owner.context.getResources().getConfiguration().locale).format(
		new Date(this.items.get(position).time)));
		holder.nameText.setText(this.items.get(position).getParticipantName());        
		// Cleared first so a recycled row never keeps a prize from another entry.
		holder.prizeText.setText("");

		// if new item this time, show feedback
		if (this.items.get(position).isChecked()) {
			// The animation restarts each time a checked row is bound, including when it scrolls
			// back into view.
			Animation animation = AnimationUtils.loadAnimation(this.owner.context,R.anim.list_scale);
			convertView.startAnimation(animation);
		}

		// show the prize for this entry
		if (this.owner.prizeRounds != null) {
			// A null prizeRounds leaves the prize text blank.
			for (int i=0; i < this.owner.prizeRounds.size(); i++) {
				// An entry matches when its prize id equals the round's prize id. Only the
				// first matching round is shown.
				if (this.items.get(position).getPrizeId() == this.owner.prizeRounds.get(i).prizeId)
				{
					holder.prizeText.setText(this.owner.prizeRounds.get(i).prizeName);  // add the prize if exists
					break;
				}
			}
		} // prize rounds to show

		return convertView;

	}

}
