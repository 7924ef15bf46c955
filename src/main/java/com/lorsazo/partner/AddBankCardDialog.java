/*
 * Collects a bank card number, bank name and cardholder name in a dialog with no title and a
 * transparent window background, then checks them when the confirm button is pressed. Checking
 * stops at the first bad field and shows a short toast while the dialog stays open. Only when
 * every check passes are the trimmed values passed to the registered listener and the dialog
 * dismissed.
 */
package com.lorsazo.partner;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valletro.R;

public class AddBankCardDialog extends DialogFragment implements OnClickListener {
	/**
	 * Set through setAddBankCardListener and may stay null, in which case a valid submit just
	 * closes the dialog.
	 */
	private AddBankCardListener addBankCardListener;
	private ImageButton audio_list_finish;
	private EditText et_bankcard_no;
	private EditText et_bank;
	private EditText et_bankcard_user;
	private Button bt_ok;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// requestWindowFeature has to be called before the dialog's content is set, so it runs at
		// the start of view creation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		// Inflated against the window's content frame for layout parameters but not attached,
		// because the DialogFragment attaches the returned view itself.
		View view = inflater.inflate(R.layout.add_bank_dialog,
				(ViewGroup) window.findViewById(android.R.id.content), false);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		et_bankcard_no=(EditText)view.findViewById(R.id.et_bankcard_no);
		et_bank=(EditText)view.findViewById(R.id.et_bank);
		et_bankcard_user=(EditText)view.findViewById(R.id.et_bankcard_user);
	
	    bt_ok=(Button)view.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_ok:
			String bankCardNum=et_bankcard_no.getText().toString().trim();
			String bankName=et_bank.getText().toString().trim();
			String bankCardName=et_bankcard_user.getText().toString().trim();
			
			// Checks run in order: empty number, number under 16 characters after trimming (15
			// digits fails, 16 or 19 pass), empty bank, then empty holder.
			if(TextUtils.isEmpty(bankCardNum)){
				Toast.makeText(getActivity(),"请填写卡号！", Toast.LENGTH_SHORT).show();
				
			}else if(bankCardNum.length()<16){
				Toast.makeText(getActivity(),"请填写正确的卡号！", Toast.LENGTH_SHORT).show();
			}
			else if(TextUtils.isEmpty(bankName)){
				Toast.makeText(getActivity(),"请填写银行！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(bankCardName)){
				Toast.makeText(getActivity(),"请填写持卡人姓名！", Toast.LENGTH_SHORT).show();
			}
			else{
				// A valid entry is reported before dismissing; with no listener set, the data is
				// dropped and the dialog still closes.
				if(addBankCardListener!=null){
					addBankCardListener.bankCardInfo(bankCardNum, bankName, bankCardName);
				}
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the three checked, trimmed strings in the order number, bank, holder.
	 */
	public interface AddBankCardListener {
		public void bankCardInfo(String bankCardNum, String bankName,String bankCardName);
	}

	public void setAddBankCardListener(AddBankCardListener addBankCardListener) {
		this.addBankCardListener = addBankCardListener;
	}

}
