/*
 * Lists bank cards with bank name, masked number and cardholder, reusing rows and looking up their
 * views on every bind.
 */
package com.lorsazo.partner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.R;
import com.lorsazo.bean.BankCard;

import java.util.ArrayList;

/**
 * 银行卡列表
 */
public class BankCardAdapter extends BaseAdapter {
	private ArrayList<BankCard> bankCards;

	public BankCardAdapter(ArrayList<BankCard> bankCards) {
		this.bankCards = bankCards;
	}

	@Override
	public int getCount() {
		return bankCards.size();
	}

	@Override
	public Object getItem(int position) {
		return bankCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bankcard, parent, false);
		}
		BankCard bankCard = bankCards.get(position);
		// Only the last four digits show: "12345678" becomes "**** **** **** 5678", and Math.max
		// keeps shorter numbers whole; getBankCardNo must not return null.
		String no = bankCard.getBankCardNo();
		((TextView) view.findViewById(R.id.tv_bank_text)).setText(bankCard.getBankCardName());
		((TextView) view.findViewById(R.id.tv_bankcard_no_text)).setText("**** **** **** " + no.substring(Math.max(0, no.length() - 4)));
		((TextView) view.findViewById(R.id.tv_bankcard_user_text)).setText(bankCard.getCardholderName());
		return view;
	}
}
