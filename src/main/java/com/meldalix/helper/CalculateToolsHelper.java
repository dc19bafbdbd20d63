/*
 * Tables and formulas for a set of calculators: monthly income tax, loan repayments and total
 * interest, loan-rate lookup by term, and per-city rate lists packed into TaxCityInfo objects. All
 * tables are public static arrays that the setters replace wholesale, so every later calculation
 * reads whichever array was set last. initCityInfo calls the two per-city rate lookups for each
 * city code and pairs each code with a caller-supplied name. getCityInfoBy and replaceCityInfo
 * then find or swap entries of that list by city code.
 */
package com.meldalix.helper;

import com.meldalix.model.TaxCityInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CalculateToolsHelper {

	public final static String TaxIntent_Key_City = "taxintent_key_city";
	public final static String TaxIntent_Key_InCome = "taxintent_key_income";

	/**
	 * Shared formatter that always prints two decimals, for example 1234.5 as "1234.50" and 3 as
	 * "3.00".
	 */
	public static DecimalFormat df = new DecimalFormat("0.00");

	// 默认个税起征点基数
	public static double curBaseTax = 3500;

	/**
	 * 折扣,0.7 表示 7折.
	 */
	public static double[] rateDiscount = new double[] { 0.7, 0.8, 0.9, 1.0,
			1.1, 1.2, 1.3 };

	// 默认商业贷款计算基准利率
	public static double[] commercialInterest_Rates = new double[] { 5.6, 6,
			6.15, 6.4, 6.55 };

	// 默认公积金计算基准利率
	public static double[] housingReserve_Rates = new double[] { 4, 4.5 };

	// 默认个税计算基准状态
	public static double[] personalTaxs = new double[] { 0.03, 0.1, 0.2, 0.25,
			0.3, 0.35, 0.45 };

	// 个税速算扣除数
	public static int[] personalTaxsDeduction = new int[] { 0, 105, 555, 1005,
			2755, 5505, 13505 };

	/**
	 * City codes handled by the rate lookups and by initCityInfo.
	 */
	public static int[] cityCodes = new int[] { 10, 21, 20, 755, 571, 592, 25,
			27, 28, 23, 22 };

	/**
	 * Down-payment fractions from 20% to 90% in steps of 10%.
	 */
	public static double[] carDownPayMentRate = new double[] { 0.2, 0.3, 0.4,
			0.5, 0.6, 0.7, 0.8, 0.9 };

	/**
	 * Car loan terms in months, from half a year to five years.
	 */
	public static int[] carLoanTimes = new int[] { 6, 12, 24, 36, 48, 60 };

	public static double[] getPersonalTaxs() {
		return personalTaxs;
	}

	/**
	 * Only the array reference is replaced. individualIncomeTaxHelper reads indexes 0 to 6 of both
	 * this table and the deduction table, so a replacement needs at least seven entries.
	 */
	public static void setPersonalTaxs(double[] personalTaxs) {
		CalculateToolsHelper.personalTaxs = personalTaxs;
	}

	public static int[] getPersonalTaxsDeduction() {
		return personalTaxsDeduction;
	}

	/**
	 * The deductions are paired by index with personalTaxs, so both arrays must keep the same
	 * bracket order and length.
	 */
	public static void setPersonalTaxsDeduction(int[] personalTaxsDeduction) {
		CalculateToolsHelper.personalTaxsDeduction = personalTaxsDeduction;
	}

	/**
	 * Returns {tax, income after tax}. Income above curBaseTax picks a bracket, and the tax is
	 * taxable × rate − deduction. For example, 10000 with the 3500 base gives 6500 taxable, which
	 * falls in the third bracket (≤9000): 6500 × 0.2 − 555 = 745, so the result is {745, 9255}.
	 */
	public static double[] individualIncomeTaxHelper(double totle) {
		double[] taxs = new double[2];
		double taxBase = 0;
		double taxRate = 0;

		// Income below the base gives a negative taxable amount. That amount lands in the first
		// bracket and produces a negative product, for example 3000 → −500 × 0.03 = −15, which the
		// check below clamps to 0.
		double afterTaxTotle = totle - curBaseTax;

		if (afterTaxTotle <= 1500) {
			taxRate = personalTaxs[0];
			taxBase = personalTaxsDeduction[0];
		} else if (afterTaxTotle <= 4500) {
			taxRate = personalTaxs[1];
			taxBase = personalTaxsDeduction[1];
		} else if (afterTaxTotle <= 9000) {
			taxRate = personalTaxs[2];
			taxBase = personalTaxsDeduction[2];
		} else if (afterTaxTotle <= 35000) {
			taxRate = personalTaxs[3];
			taxBase = personalTaxsDeduction[3];
		} else if (afterTaxTotle <= 55000) {
			taxRate = personalTaxs[4];
			taxBase = personalTaxsDeduction[4];
		} else if (afterTaxTotle <= 80000) {
			taxRate = personalTaxs[5];
			taxBase = personalTaxsDeduction[5];
		} else if (afterTaxTotle > 80000) {
			taxRate = personalTaxs[6];
			taxBase = personalTaxsDeduction[6];
		}

		double taxTotol = afterTaxTotle * taxRate - taxBase;

		if (taxTotol < 0) {
			taxTotol = 0;
		}

		taxs[0] = taxTotol;

		// The second value is the gross income minus the tax only; curBaseTax is not subtracted
		// here.
		taxs[1] = ((totle - taxTotol));

		return taxs;
	}

	public static double[] getHousingReserve_Rates() {
		return housingReserve_Rates;
	}

	public static void setHousingReserve_Rates(double[] housingReserve_Rates) {
		// getHousingReserveLoanRate reads indexes 0 and 1, so a replacement needs at least two
		// entries.
		CalculateToolsHelper.housingReserve_Rates = housingReserve_Rates;
	}

	public static double[] getCommercialInterest_Rates() {
		return commercialInterest_Rates;
	}

	public static void setCommercialInterest_Rates(
			double[] commercialInterest_Rates) {
		CalculateToolsHelper.commercialInterest_Rates = commercialInterest_Rates;
	}
	
	/**
	 * 计算分期每月还款金额
	 * 
	 * @param mouth
	 *            总月份
	 * @param totle
	 *            贷款总额
	 * @param mouthRate
	 *            月贷款利率
	 * @param type
	 *            分期类型
	 * @param repayMentTotle
	 *            已还本金
	 */
	public static double getMouthRepayMent(int mouth, double totle,
			double mouthRate, int type, double repayMentTotle) {
		// Types other than 1 and 2 fall through the switch and return 0.
		double mouthPayment = 0;
		switch (type) {
		// 等额本息法
		case 1:
			// The annuity formula P·r·(1+r)^n / ((1+r)^n − 1) gives the same payment every month.
			// For example, 12000 at 0.01 per month over 12 months gives about 1066.19.
			mouthPayment = totle * (mouthRate * Math.pow((1 + mouthRate), mouth)
					/ (Math.pow((1 + mouthRate), mouth) - 1));
			break;
		// 等额本金法
		case 2:
			// Each payment is one equal share of principal plus interest on the balance still
			// owed. repayMentTotle is the principal repaid before this month. For the first month
			// of 12000 over 12 at 0.01, that is 1000 + 12000 × 0.01 = 1120, and the payment falls
			// by 10 each month after.
			mouthPayment = (totle / mouth) + (totle - repayMentTotle)
					* mouthRate;
			break;
		}
		return mouthPayment;
	}

	/**
	 * 计算分期利息总和
	 * 
	 * @param mouth
	 *            总月份
	 * @param totle
	 *            贷款总额
	 * @param mouthRate
	 *            月贷款利率
	 * @param type
	 *            分期类型
	 */
	public static double getTotleInterest(int mouth, double totle,
			double mouthRate, int type) {

		double interestTotle = 0;
		// Type 1 is the sum of the annuity payments above less the principal. Other types
		// return 0.
		switch (type) {
		// 等额本息法
		case 1:
			// The interest is the fixed payment times the term minus the principal. With the same
			// example, about 1066.19 × 12 − 12000 ≈ 794.23.
			interestTotle = getMouthRepayMent(mouth, totle, mouthRate, 1, 0) * mouth - totle;
			break;
		// 等额本金法
		case 2:
			// Summing r × (P − (k−1)·P/n) over months k = 1..n gives r·P·(n+1)/2. For 12000 at
			// 0.01 over 12 months, that is 13 × 12000 × 0.01 / 2 = 780.
			interestTotle = (mouth + 1) * totle * mouthRate / 2;
			break;
		}
		return interestTotle;
	}

	/**
	 * 获取所属商业贷款年利率
	 * 
	 * @param totolMouth
	 *            总月份
	 */
	public static double getCommercialLoanRate(int totolMouth) {

		double yearLoanRate = 0;

		// The brackets are ≤6 months → index 0, 7–12 → 1, 13–36 → 2, 37–60 → 3, and over 60 → 4.
		// For example, 24 months returns 6.15 from the default table, in the table's own units.
		// Zero or negative terms fall into the first bracket.
		if (totolMouth <= 6) {
			yearLoanRate = commercialInterest_Rates[0];
		} else if (totolMouth <= 12) {
			yearLoanRate = commercialInterest_Rates[1];
		} else if (totolMouth <= 36) {
			yearLoanRate = commercialInterest_Rates[2];
		} else if (totolMouth <= 60) {
			yearLoanRate = commercialInterest_Rates[3];
		} else if (totolMouth > 60) {
			yearLoanRate = commercialInterest_Rates[4];
		}

		return yearLoanRate;
	}

	/**
	 * 获取所属公积金年利率
	 * 
	 * @param totolMouth
	 *            总月份
	 */
	public static double getHousingReserveLoanRate(int totolMouth) {

		double yearLoanRate = 0;

		// Terms up to 72 months use index 0 and longer terms use index 1; for example, 120 months
		// returns 4.5 from the default table.
		if (totolMouth <= 72) {
			yearLoanRate = housingReserve_Rates[0];
		} else if (totolMouth > 72) {
			yearLoanRate = housingReserve_Rates[1];
		}

		return yearLoanRate;
	}

	public static List<Double> getCityPersonalTaxRate(int citycode) {

		// Codes outside the switch return null, so callers must check for null. Each known code
		// gets a newly built six-entry list, and its last entry always equals the last entry of
		// the same city's company list.
		List<Double> list = null;

		switch (citycode) {
		case 10:
			// 北京
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.002);
			list.add(0.0);
			list.add(0.0);
			list.add(0.12);
			break;
		case 20:
			// 广州
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.08);
			break;
		case 21:
			// 上海
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.07);
			break;
		case 22:
			// 天津
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.11);
			break;
		case 23:
			// 重庆
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.07);
			break;
		case 25:
			// 南京
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.08);
			break;
		case 27:
			// 武汉
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.08);
			break;
		case 28:
			// 成都
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.07);
			break;
		case 571:
			// 杭州
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.08);
			break;
		case 592:
			// 厦门
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.0);
			list.add(0.0);
			list.add(0.08);
			break;
		case 755:
			// 深圳
			list = new ArrayList<Double>();
			list.add(0.08);
			list.add(0.02);
			list.add(0.01);
			list.add(0.005);
			list.add(0.0);
			list.add(0.13);
			break;
		}

		return list;
	}

	public static List<Double> getCityCompanyTaxRate(int citycode) {

		// As with the personal list, an unknown code yields null, and every call builds a new
		// six-entry list, so callers may modify it without affecting other lookups.
		List<Double> list = null;
		switch (citycode) {
		case 10:
			// 北京
			list = new ArrayList<Double>();
			list.add(0.20);
			list.add(0.10);
			list.add(0.01);
			list.add(0.003);
			list.add(0.008);
			list.add(0.12);
			break;
		case 20:
			// 广州
			list = new ArrayList<Double>();
			list.add(0.12);
			list.add(0.08);
			list.add(0.02);
			list.add(0.005);
			list.add(0.0085);
			list.add(0.08);
			break;
		case 21:
			// 上海
			list = new ArrayList<Double>();
			list.add(0.22);
			list.add(0.12);
			list.add(0.02);
			list.add(0.005);
			list.add(0.005);
			list.add(0.07);
			break;
		case 22:
			// 天津
			list = new ArrayList<Double>();
			list.add(0.20);
			list.add(0.10);
			list.add(0.02);
			list.add(0.005);
			list.add(0.008);
			list.add(0.11);
			break;
		case 23:
			// 重庆
			list = new ArrayList<Double>();
			list.add(0.18);
			list.add(0.06);
			list.add(0.01);
			list.add(0.006);
			list.add(0.006);
			list.add(0.07);
			break;
		case 25:
			// 南京
			list = new ArrayList<Double>();
			list.add(0.20);
			list.add(0.09);
			list.add(0.02);
			list.add(0.005);
			list.add(0.008);
			list.add(0.08);
			break;
		case 27:
			// 武汉
			list = new ArrayList<Double>();
			list.add(0.20);
			list.add(0.08);
			list.add(0.02);
			list.add(0.005);
			list.add(0.007);
			list.add(0.08);
			break;
		case 28:
			// 成都
			list = new ArrayList<Double>();
			list.add(0.20);
			list.add(0.075);
			list.add(0.02);
			list.add(0.006);
			list.add(0.006);
			list.add(0.07);
			break;
		case 571:
			// 杭州
			list = new ArrayList<Double>();
			list.add(0.14);
			list.add(0.115);
			list.add(0.02);
			list.add(0.005);
			list.add(0.008);
			list.add(0.08);
			break;
		case 592:
			// 厦门
			list = new ArrayList<Double>();
			list.add(0.14);
			list.add(0.08);
			list.add(0.02);
			list.add(0.005);
			list.add(0.005);
			list.add(0.08);
			break;
		case 755:
			// 深圳
			list = new ArrayList<Double>();
			list.add(0.11);
			list.add(0.045);
			list.add(0.02);
			list.add(0.005);
			list.add(0.007);
			list.add(0.13);
			break;
		}
		return list;
	}

	/**
	 * 城市信息初始化
	 */
	public static List<TaxCityInfo> initCityInfo(String[] cityNames) {

		// cityNames must have at least eleven entries, or an ArrayIndexOutOfBoundsException is
		// thrown. Entry i is paired with the city codes in the same order as cityCodes: 10, 21,
		// 20, 755, 571, 592, 25, 27, 28, 23, 22.
		List<TaxCityInfo> list = new ArrayList<TaxCityInfo>();

		// 北京
		TaxCityInfo bj = new TaxCityInfo();
		bj.setPersonalTaxRates(getCityPersonalTaxRate(10));
		bj.setCompanyTaxRates(getCityCompanyTaxRate(10));
		bj.setCityCode(10);
		bj.setCityName(cityNames[0]);
		// Only codes 10 and 21 get a nonzero base provident number; every later city sets it to 0.
		bj.setBaseProvidentNumber(1160);
		bj.setBaseSocialInsuranceNumber(1680);
		bj.setMaxLimit(12603);
		list.add(bj);

		// 上海
		TaxCityInfo sh = new TaxCityInfo();
		sh.setPersonalTaxRates(getCityPersonalTaxRate(21));
		sh.setCompanyTaxRates(getCityCompanyTaxRate(21));
		sh.setCityCode(21);
		sh.setCityName(cityNames[1]);
		sh.setBaseProvidentNumber(1280);
		sh.setBaseSocialInsuranceNumber(2338);
		sh.setMaxLimit(11688);
		list.add(sh);

		// 广州
		TaxCityInfo gz = new TaxCityInfo();
		gz.setPersonalTaxRates(getCityPersonalTaxRate(20));
		gz.setCompanyTaxRates(getCityCompanyTaxRate(20));
		gz.setCityCode(20);
		gz.setCityName(cityNames[2]);
		gz.setBaseProvidentNumber(0);
		gz.setBaseSocialInsuranceNumber(2461);
		gz.setMaxLimit(12303);
		list.add(gz);

		// 深圳
		TaxCityInfo sz = new TaxCityInfo();
		sz.setPersonalTaxRates(getCityPersonalTaxRate(755));
		sz.setCompanyTaxRates(getCityCompanyTaxRate(755));
		sz.setCityCode(755);
		sz.setCityName(cityNames[3]);
		sz.setBaseProvidentNumber(0);
		sz.setBaseSocialInsuranceNumber(2336);
		sz.setMaxLimit(11682);
		list.add(sz);

		// 杭州
		TaxCityInfo hz = new TaxCityInfo();
		hz.setPersonalTaxRates(getCityPersonalTaxRate(571));
		hz.setCompanyTaxRates(getCityCompanyTaxRate(571));
		hz.setCityCode(571);
		hz.setCityName(cityNames[4]);
		hz.setBaseProvidentNumber(0);
		hz.setBaseSocialInsuranceNumber(1374);
		hz.setMaxLimit(6870);
		list.add(hz);

		// 厦门
		TaxCityInfo xm = new TaxCityInfo();
		xm.setPersonalTaxRates(getCityPersonalTaxRate(592));
		xm.setCompanyTaxRates(getCityCompanyTaxRate(592));
		xm.setCityCode(592);
		xm.setCityName(cityNames[5]);
		xm.setBaseProvidentNumber(0);
		xm.setBaseSocialInsuranceNumber(1882);
		xm.setMaxLimit(9114);
		list.add(xm);

		// 南京
		TaxCityInfo nj = new TaxCityInfo();
		nj.setPersonalTaxRates(getCityPersonalTaxRate(25));
		nj.setCompanyTaxRates(getCityCompanyTaxRate(25));
		nj.setCityCode(25);
		nj.setCityName(cityNames[6]);
		nj.setBaseProvidentNumber(0);
		nj.setBaseSocialInsuranceNumber(2181);
		nj.setMaxLimit(10905);
		list.add(nj);

		// 武汉
		TaxCityInfo wh = new TaxCityInfo();
		wh.setPersonalTaxRates(getCityPersonalTaxRate(27));
		wh.setCompanyTaxRates(getCityCompanyTaxRate(27));
		wh.setCityCode(27);
		wh.setCityName(cityNames[7]);
		wh.setBaseProvidentNumber(0);
		wh.setBaseSocialInsuranceNumber(1621);
		wh.setMaxLimit(8106);
		list.add(wh);

		// 成都
		TaxCityInfo cd = new TaxCityInfo();
		cd.setPersonalTaxRates(getCityPersonalTaxRate(28));
		cd.setCompanyTaxRates(getCityCompanyTaxRate(28));
		cd.setCityCode(28);
		cd.setCityName(cityNames[8]);
		cd.setBaseProvidentNumber(0);
		cd.setBaseSocialInsuranceNumber(1364);
		cd.setMaxLimit(6819);
		list.add(cd);

		// 重庆
		TaxCityInfo cq = new TaxCityInfo();
		cq.setPersonalTaxRates(getCityPersonalTaxRate(23));
		cq.setCompanyTaxRates(getCityCompanyTaxRate(23));
		cq.setCityCode(23);
		cq.setCityName(cityNames[9]);
		cq.setBaseProvidentNumber(0);
		cq.setBaseSocialInsuranceNumber(1548);
		cq.setMaxLimit(7743);
		list.add(cq);

		// 天津
		TaxCityInfo tj = new TaxCityInfo();
		tj.setPersonalTaxRates(getCityPersonalTaxRate(22));
		tj.setCompanyTaxRates(getCityCompanyTaxRate(22));
		tj.setCityCode(22);
		tj.setCityName(cityNames[10]);
		tj.setBaseProvidentNumber(0);
		tj.setBaseSocialInsuranceNumber(1720);
		tj.setMaxLimit(9380);
		list.add(tj);

		return list;
	}

	public static TaxCityInfo getCityInfoBy(List<TaxCityInfo> list, int citycode) {
		TaxCityInfo city = null;
		// This is a linear scan. When codes are duplicated the first match wins, and null is
		// returned when no entry has the code.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCityCode() == citycode) {
				city = list.get(i);
				break;
			}
		}
		return city;
	}

	public static boolean replaceCityInfo(List<TaxCityInfo> list, TaxCityInfo newitem) {
		boolean isOk = false;
		int index = 0;
		// Only the first entry with the same city code is replaced. Without a match the method
		// returns false and leaves the list unchanged.
		for (int i = 0; i < list.size(); i++) {
			if (newitem.getCityCode() == list.get(i).getCityCode()) {
				isOk = true;
				index = i;
				break;
			}
		}
		if (isOk) {
			// Removing and then inserting at the same index keeps the replaced city in its
			// original position, so the list order seen by callers does not change.
			list.remove(index);
			list.add(index, newitem);
		}
		return isOk;
	}
}
