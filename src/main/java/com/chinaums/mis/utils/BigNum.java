/*
 * Adds and subtracts non-negative integers held as decimal digit strings, so values of any length
 * fit. Both methods reverse the strings so that index 0 is the ones digit, and build a digit array
 * position by position. They then carry or borrow upward and write the array back most significant
 * first, skipping leading zeros. Each also prints the expression and its result to standard
 * output.
 */
package com.chinaums.mis.utils;

public class BigNum{
	//大数相加
	public static String bigNumAdd(String a, String b){
		//存储答案的缓冲
		StringBuffer ret = new StringBuffer("");
		System.out.print("\u9354\u72b3\u7876:"+a +"+"+b+"=");
		//首先反转string
		a = new StringBuffer(a).reverse().toString();
		b = new StringBuffer(b).reverse().toString();

		char[] al = a.toCharArray();
		char[] bl = b.toCharArray();

		//双方的长度
		int alen = al.length;
		int blen = bl.length;
		
		int maxlen;
		if(alen>blen)maxlen=alen;
		else maxlen=blen;

		//存放结果
		int[] res = new int[maxlen+1];
		//init Res
		for(int i=0;i<res.length;i++){
			//小于长度时才能取值,否则加零(即为原值)
			int tmpa=0,tmpb=0;
			if(i<alen){
				tmpa = al[i]-'0';
			}
			
			if(i<blen){
				tmpb = bl[i]-'0';
			}
			res[i] = tmpa + tmpb;
		}
		
		//处理结果
		for(int i=0;i<res.length;i++){
			// A carry moves into the next slot, and the extra slot at maxlen absorbs the final
			// carry. For example, 95+7 reverses to [12,9,0], then becomes [2,10,0], then [2,0,1],
			// and prints as 102.
			if(res[i]>=10){
				res[i+1] = res[i+1] + res[i]/10;
				res[i] = res[i]%10;
			}
		}
		
		//处理零的影响,翻转存入ret中(高位在前)
		boolean lead = true;
		for(int i = maxlen;i>=0;i--){
			// The i > 0 test keeps the lowest digit, so an all-zero sum yields "0" rather than an
			// empty string.
			if(res[i] == 0 && lead && i > 0) continue;
			else{
				lead = false;
				ret.append(res[i]);
			}
		}
		System.out.println(ret.toString());
		return ret.toString();
	}
	
	//大数相减
	public static String bigNumSub(String a,String b){
		
		//对a,b处理,去前零操作
		a=a.replaceAll("^(0+)", "" );
		// Leading zeros are stripped first so that string lengths compare magnitudes; "0" becomes
		// an empty string.
		b=b.replaceFirst("^0*", "");
		
		StringBuffer ret = new StringBuffer("");
		System.out.print("\u9351\u5fd4\u7876:"+a +"-"+b+"=");

		//首先反转string
		a = new StringBuffer(a).reverse().toString();
		b = new StringBuffer(b).reverse().toString();

		char[] al = a.toCharArray();
		char[] bl = b.toCharArray();

		//双方的长度
		int alen = al.length;
		int blen = bl.length;
		
		int maxlen;
		if(alen > blen)maxlen = alen;
		else maxlen = blen;

		//存放结果
		int[] res = new int[maxlen];
		//用来标记符号的然后再ret中写入
		int sign = '+';
		
		//init Res
		if(alen >= blen){
			//默认sign为+;
			if(alen == blen){
				//判断是否反转,否则默认没反转
				int i = alen-1;
				// For equal lengths, scan from the most significant digit down to the first
				// difference; if all higher digits match, index 0 decides.
				while(i > 0){
					if(al[i] != bl[i])break;
					i--;
				}
				//两数都为0时长度为0,无需比较
				if(i >= 0 && al[i] < bl[i]){
					sign = '-';	
				}
			}
		}else{
			sign = '-';
		}
		
		for(int i=0;i < maxlen;i++){
			//小于长度时才能取值,否则加零(即为原值),tmp存放的为char型
			int tmpa = 0;
			int tmpb = 0;
			if(i < alen){
				tmpa = al[i] - '0';
			}
			
			if(i < blen){
				tmpb = bl[i] - '0';
			}
			//根据sign来区分存入 即a-b << b-a;
			if(sign=='+')res[i] = tmpa - tmpb;
			else res[i] = tmpb - tmpa;
		}
		
		//处理结果
		for(int i=0;i<res.length-1;i++){
			// The larger operand is always the minuend, so borrowing stops before the top slot.
			// For example, 100-7 goes from [-7,0,1] to [3,-1,1] to [3,9,0] and prints as 93.
			if(res[i]<0){
				res[i + 1] = res[i + 1] - 1;
				res[i] = (+10) + (res[i]);
				
			}
		}
		
		//处理零的影响,翻转存入ret中(高位在前)
		if(sign=='-')ret.append('-');
		
		boolean lead = true;
		for(int i = maxlen - 1;i >= 0;i--){
			if(res[i] == 0 && lead) continue;
			else{
				lead = false;
				ret.append(res[i]);
			}
		}
		// Equal operands leave every digit zero with no sign, so "0" is written.
		if(ret.toString().equals("")){
			ret.append("0");
		}
		System.out.println(ret.toString());
		return ret.toString();
	}
	
	public static void main(String[] args){
		System.out.println(bigNumSub("684026485027", "684026485027"));
		System.out.println(bigNumAdd("0000684026485027", "006572950265953"));
	}
}
