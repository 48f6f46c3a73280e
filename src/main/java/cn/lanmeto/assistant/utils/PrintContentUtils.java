/*
 * Builds the plain-text bodies sent to a receipt printer. The daily settlement template puts a
 * title before text the caller supplies and adds cupPaper after it. The order template reads a
 * MallShopOrder and writes header fields, a timestamp chosen by status, the clerk and the
 * customer. It then writes a padded goods table between dash rules, the totals and, for one mall,
 * a closing notice, and ends with cupPaper. Table alignment depends on IPRTToolsUtil.length and
 * getBlankBySize agreeing with the printer's character width.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;

import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.bean.MallGoodsDetails;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;

import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrintContentUtils {

	/**
	 * Width in characters of the dash rule on the order receipt; getOrderPrintContent builds one
	 * string of this many dashes and reuses it for every rule.
	 */
	public static final int mediumSize = 32;
	public static final int largeSize = 24;
	
	public static final String cupPaper = "\n\n\n\n\n";//用于切纸

	/**
	 * 日结算单打印模板
	 * @param context
	 * @param content
	 * @return
	 */
	public static String getDayPayPrintContent(Context context, String content){
		StringBuilder sb = new StringBuilder();
		// The content is appended as it is after the title, so any line breaks inside it must come
		// from the caller.
		sb.append("日结算单" + "-" + "现金").append("\n\n");
		
		sb.append(content);
		
		
		sb.append(cupPaper);
		
		
		return sb.toString();
	}
	
	public static String getOrderPrintContent(Context context, MallShopOrder shopOrder) {
		StringBuilder sb = new StringBuilder();
		String line = "";

		MallOrder order = shopOrder.getOrder();
		List<MallGoodsDetails> details = shopOrder.getDetails();
		int status = order.getStatus();
		for (int i = 0; i < mediumSize; i++) {
			line += "-";
		}

		sb.append("商场名称：").append(ShopInfo.getInstance().getMallName()).append("\n");
		sb.append("店铺名称：").append(shopOrder.getShopName()).append("\n");
		
		sb.append("订单号：").append(order.getOrderNo()).append("\n");
		sb.append("订单状态：").append(OrderConstants.ORDER_TYPE_MAP.get(status)).append("\n");
		sb.append("支付类型：").append(shopOrder.getPayTypeName()).append("\n");
		
		// The time is stored as a string of epoch milliseconds, and both it and its label are
		// picked by order status. Long.valueOf needs a numeric string, so non-numeric text throws
		// NumberFormatException, while an empty value just leaves the line out.
		String time = MallMethodUtils.getTimeByStatus(status, order);
		String timeLabel = OrderConstants.OrderTimeLabelEnum.getTimeLabelByStatus(status);
		if(!StringUtils.isEmpty(time)){
			SimpleDateFormat format=new SimpleDateFormat("yy/MM/dd HH:mm:ss");    
			sb.append(timeLabel).append(": ").append(format.format(new Date(Long.valueOf(time)))).append("\n");
		}
		
		long assistantId = order.getAssistantId();
		if(!StringUtils.isEmpty(assistantId + "")){
			sb.append("店员：").append(Utils.mobileSub(assistantId + "")).append("\n");
		}
		
		String godId = order.getGodId();
		String customer = "";
		// Anonymity takes priority over a known customer id; when neither applies, the label is
		// still printed with an empty value.
		if(shopOrder.getAnonymous() == OrderConstants.IS_ANONYMOUS){
			customer = "匿名";
		}else if(!StringUtils.isEmpty(godId)){
			customer = Utils.mobileSub(godId + "");
		}
		sb.append("消费者：").append(customer).append("\n");
		
		
		sb.append(line).append("\n");

		// 表头：名称栏16宽，数量栏6宽
		int rowNameLen = IPRTToolsUtil.length("商品名称");
		// The header row matches the item rows: name padded to 16 columns, quantity to 6, one
		// space, then price.
		String nameTitle = "商品名称" + IPRTToolsUtil.getBlankBySize(16 - rowNameLen);
		String numTitle = "数量" + IPRTToolsUtil.getBlankBySize(6 - IPRTToolsUtil.length("数量"));
		sb.append(nameTitle + numTitle + " " + "售价").append("\n");
		sb.append(line).append("\n");
		
		for (int i = 0; i < details.size(); i++) {
			MallGoodsDetails detail = details.get(i);
			String name = detail.getName();
			String num = detail.getBuyNum() + "";
			String price = detail.getPrice() + "";
			String t_name = "";
			String t_num = "";
			String t_price = price;
			// An empty item name is replaced by the column title so the row still shows text.
			if(StringUtils.isEmpty(name)){
				name = "商品名称";
			}

			// Names wider than the 16-column field get a line of their own, and quantity and price
			// follow on the next line after 15 blanks so they sit near their headers.
			if ((double)IPRTToolsUtil.length(detail.getName()) > 16) {
				// 名称过长时单独占一行，数量和售价换到下一行
				t_num = num + IPRTToolsUtil.getBlankBySize(6 - IPRTToolsUtil.length(num));
				t_price += "\n";
				String head = t_num + t_price;
				sb.append(name + "\n");//添加该行
				sb.append(IPRTToolsUtil.getBlankBySize(15) + head);
			} else {
				
				int length = IPRTToolsUtil.length(name);
				t_name = name + IPRTToolsUtil.getBlankBySize(16 - length);
				t_num = num + IPRTToolsUtil.getBlankBySize(6 - IPRTToolsUtil.length(num));
				t_price += "\n";
				String head = t_name + t_num + " " + t_price;
				sb.append(head);
			}
		}
		sb.append(line).append("\n");
		// Totals are read from the order rather than summed from the item rows, so they print
		// whatever the order holds.
		sb.append("商品总数：").append(order.getTotalBuyNum()).append("\n");
		sb.append("订单金额：").append(order.getOriginPrice()).append("\n");
		sb.append("实付金额：").append(order.getPayPrice()).append("\n");
		
		sb.append(line).append("\n");
		// The closing block with thanks, address, service phone and return notes is printed only
		// for mall id 2; other malls end right after the last rule.
		if(order.getMallId() == 2L){
			sb.append("谢谢惠顾").append("\n");
			sb.append("地址：示例省示例市示例大街1号").append("\n");
			sb.append("客服电话：0000-00000000").append("\n");
			sb.append("注：持此单与信誉卡联办理退换货").append("\n");
			sb.append("限在一个月内凭此单换取发票").append("\n");
		}
		sb.append(cupPaper);
		
		return sb.toString();
	}
	
	
}
