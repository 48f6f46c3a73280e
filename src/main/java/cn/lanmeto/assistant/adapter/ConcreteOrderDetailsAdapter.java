/*
 * Fills OrderDetailsAdapter rows from list items cast to MallGoodsDetails, showing name and number
 * with placeholders, quantity times formatted price, and the total. A price string that does not
 * parse leaves the raw price in the amount line and an empty total.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;

import cn.lanmeto.assistant.bean.MallGoodsDetails;
import cn.lanmeto.assistant.utils.Utils;

import java.util.List;

/**
 *
 * @param <T>   MallGoodsDetails
 *
 */
public class ConcreteOrderDetailsAdapter<T> extends OrderDetailsAdapter<T>{

	public ConcreteOrderDetailsAdapter(List<T> list, Context context) {
		super(list, context);
	}

	@Override
	public void setdata(ViewHolder holder, int position) {
		MallGoodsDetails details   =(MallGoodsDetails)(list.get(position));
		// Concatenating with "" turns a null field into the text "null", which is why the checks
		// below test for that string.
		String name="" + details.getName();
		String pNumber = "" + details.getpNumber();
		
		if(name.equals("null")||name.equals("")){
			name="暂无商品名称";
		}
		if(pNumber.equals("null")||pNumber.equals("")){
			pNumber="暂无商品编号";
		}
		holder.tv_name.setText(name);
		holder.tv_id.setText(pNumber);
		String price = details.getPrice();
		// When parsing fails, the exception is printed and the unformatted price string is shown
		// instead.
		try {
				price = Utils.FormatDouble(Float.parseFloat(price));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_amount.setText(details.getBuyNum()+" X "+price);
		
		
		try {//支付价格，数量*价格
			// If the price does not parse, tv_pay is left empty, so a recycled row does not keep its
			// old text.
			holder.tv_pay.setText("");
			// The total uses float arithmetic on the raw price string before formatting, so it is
			// not derived from the formatted price shown above.
			Float 	m =(float) details.getBuyNum();
			Float s=Float.valueOf (details.getPrice());
			Float k=m*s;
			holder.tv_pay.setText(Utils.FormatDouble(k)+"");
			
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

}
