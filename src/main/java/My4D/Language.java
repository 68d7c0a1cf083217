/*
 * Holds the program's fixed user-interface text as public static string arrays, one array per
 * message. Each array has the English wording at index 0 and the Chinese wording at index 1, so a
 * caller picks a message by field and a language by index. The arrays with the re_ prefix and the
 * two line_ arrays carry a third element that repeats the English text; every other static array
 * has exactly two elements. The class holds no logic, and the ticker message at the end is its
 * only member that is not static.
 */
package My4D;

/**
 * Every field is read directly as an array element. Indexing a two-element array with 2 throws
 * ArrayIndexOutOfBoundsException, so only the three-element arrays accept a third index.
 */
public class Language {
// main eng och che
	public static final String[] mmain = { "MAIN", "主要目录" };
	public static final String[] mbuy = { "BUY", "下注" };
	public static final String[] mresult = { "RESULT", "开彩" };
	public static final String[] msettlement = { "SETTLEMENT", "账目" };
	public static final String[] mreprint = { "REPRINT", "查单" };
	public static final String[] mother = { "OTHER", "其他" };
	public static final String[] mmini = { "PHONE", "进入手机" };
	public static final String[] mexit = { "EXIT", "退出" };
	public static final String[] m14 = { "4-IN-1", "综合下注" };
	public static final String[] m41 = { "LONG TERM", "长期下注" };
	public static final String[] m42 = { "LIMITED NUMBER", "红字" };
	public static final String[] m43 = { "TUA PEK KONG", "万字图" };
	public static final String[] m44 = { "LANGUAGE", "语言设定" };
	public static final String[] m45 = { "FONT SIZE", "字体大小" };
	public static final String[] m46 = { "AUTOPRINT", "自动打印" };
	/**
	 * Both elements of each language-name array are the same, so the name read is identical at
	 * index 0 and index 1.
	 */
	public static final String[] m440 = { "ENGLISH", "ENGLISH" };
	public static final String[] m441 = { "华语", "华语" };
	public static final String[] m450 = { "LARGE", "大" };
	public static final String[] m451 = { "MEDIUM", "中" };
	public static final String[] m452 = { "SMALL", "小" };
	public static final String[] m460 = { "MANUAL", "手动" };
	public static final String[] m461 = { "AUTO", "自动" };

	public static final String[] cback = { "BACK", "返回" };
	public static final String[] cexit = { "EXIT", "退出" };
	public static final String[] cok = { "OK", "确认" };
	public static final String[] cmain = { "MAIN", "主要目录" };
	public static final String[] csave = { "SAVE", "储存" };
	public static final String[] cclear = { "CLEAR", "清除" };
	public static final String[] cadd = { "ADD", "添加" };
	/**
	 * csms2 differs from csms only by a trailing space in both languages, so text joined directly
	 * after it stays separated by a space.
	 */
	public static final String[] csms = { "SMS", "发短讯" };
	public static final String[] csms2 = { "SMS ", "发短讯 " };
	/**
	 * crecipient and caddressbook share the same Chinese text but differ in English, so they read
	 * alike only at index 1.
	 */
	public static final String[] cphonebook = { "INSERT PHONE NUM", "查找收件人" };
	public static final String[] crecipient = { "RECIPIENT", "收件人" };
	public static final String[] caddressbook = { "PHONE BOOK", "收件人" };
	public static final String[] cphonenum = { "PHONE NUMBER", "电话号码" };
	public static final String[] cedit = { "EDIT", "修改" };
	public static final String[] mreceipt = { "RECEIPT", "单" };
	public static final String[] clt = { "LT", "长期" };
	public static final String[] cinfo = { "INFO", "资料" };
	public static final String[] cprint = { "PRINT", "打印" };
	public static final String[] cprintall = { "PRINT ALL", "打印全部" };
	public static final String[] crebuy = { "REBUY", "再下注" };
	public static final String[] cdelete = { "DELETE", "删除" };
	public static final String[] csending = { "SENDING", "正在发送" };
	public static final String[] cchecking = { "CHECKING", "正在检查" };
	public static final String[] cerror = { "ERROR", "用户错误" };
	public static final String[] crename = { "RENAME", "重命名" };
	public static final String[] ccopy = { "COPY", "复制" };
	public static final String[] cpaste = { "PASTE", "粘贴" };
	public static final String[] csetlt = { "SETTING", "设置" };

	public static final String[] specialdraw = { "SPECIAL", "特别期" };
	/**
	 * The t-prefixed labels tuname, tupass, tbillnum and tbluetooth end with a colon in both
	 * languages.
	 */
	public static final String[] tuname = { "USER NAME :", "用户名 :" };
	public static final String[] tupass = { "PASSWORD :", "密码 :" };

	public static final String[] tbillnum = { "RECEIPT NUMBER :", "单号 :" };
	public static final String[] tbluetooth = { "BLUETOOTH :", "蓝牙 :" };
	public static final String[] snotfound = { "NOT FOUND!", "找不到" };
	/**
	 * The English element ends with a space while the Chinese one does not, so joined text is
	 * spaced differently in each language.
	 */
	public static final String[] snumber = { "NUMBER ", "号码" };
	public static final String[] slastbill = { "LAST BILL", "最新一单" };
	public static final String[] sactivebt = { "PLEASE ACTIVE BLUETOOTH",
			"请启动蓝牙" };
	public static final String[] slogin = { "LOGIN", "登入" };
	public static final String[] sbill = { "", "" };
	public static final String[] smodify = { "MODIFY", "修改重买" };
	public static final String[] ssaveok = { "DATA SAVED", "储存成功" };
	public static final String[] sfind = { "FIND", "查找" };
	public static final String[] m47 = { "UPDATE DATA", "更新资料" };
	public static final String[] m48 = { "MULTIPURPOSE", "多功能" };
	public static final String[] cinsert = { "INSERT ROW", "新增一行" };
	public static final String[] clyes = { "YES", "是" };
	public static final String[] clno = { "NO", "否" };
	public static final String[] sday = { "Day", "天" };

	/**
	 * The underscores here, in snad and in spleasereprint, and the 红 character inside
	 * spleasereprint, are part of the stored values, so keep them in place when editing the
	 * wording.
	 */
	public static final String[] spca = { "PLEASE_CONTACT_ADMINISTRATOR", "请联络_客户专员" };

	public static final String[] snad = { "NOT A DRAW DATE", "此日期_不是开采日" };
	public static final String[] sdataupdated = { "DATA UPDATED",
			"资料已更新" };
	public static final String[] sbuyerror = {
			"ERROR! Please check the line in RED.",
			"错误! 请检查红色的输入." };
	/**
	 * These confirmation and status messages follow the same two-element layout as the menu labels
	 * above.
	 */
	public static final String[] srequestedJustNow = { "REQUESTED JUST NOW",
			"刚才要求的" };
	public static final String[] nosettlementyet = { "NO SETTLEMENT YET",
			"还没结帐" };
	public static final String[] sdelconfirm = { "DELETE CONFIRMATION",
			"确认删除" };
	public static final String[] saddcust = { "ADD CUSTOMER",
			"添加客户" };
	public static final String[] sdelcust = { "DELETE CUSTOMER",
			"删除客户" };
	public static final String[] spayment = { "PAYMENT", "还账" };
	public static final String[] sdebit = { "DEBIT", "欠账" };
	public static final String[] sname = { "NAME", "姓名" };
	public static final String[] scustacc = { "CUSTOMER ACCOUNT",
			"客户户口" };
	public static final String[] swrongpw = { "WRONG PASSWORD",
			"密码错误" };
	public static final String[] supdconfirm = { "UPDATE CONFIRMATION",
			"软件更新确认" };
	public static final String[] scustexist = { "CUSTOMER EXISTED",
			"客户已存在" };
	// lottery type
	public static final String[] lt1 = { "NORMAL", "普通" };
	public static final String[] lt2 = { "M SPECIAL", "M 特别期" };
	public static final String[] lt3 = { "P SPECIAL", "P 特别期" };
	public static final String[] lt4 = { "T SPECIAL", "T 特别期" };

	// label for long_term
	public static final String[] llongtermmaster = { "LONGTERM", "长期母单" };
	/**
	 * lall, lactive and ldeleted carry the same meanings as re_all, re_active and re_deleted
	 * further down but have only two elements and different wording, so the two groups cannot be
	 * swapped.
	 */
	public static final String[] lall = { "ALL", "全部" };
	public static final String[] lactive = { "ACTIVE", "活跃" };
	public static final String[] ldeleted = { "DELETED", "已删除" };

	public static final String[] lsecucode = { "SECUCODE", "安全锁码" };
	public static final String[] lchangepassword = { "CHANGE PASSWORD",
			"更换密码" };
	public static final String[] loldpassword = { "OLD PASSWORD", "旧密码" };
	public static final String[] lnewpassword = { "NEW PASSWORD", "新密码" };
	public static final String[] lretypepassword = { "RETYPE PASSWORD",
			"重输新密码" };
	public static final String[] lprintersize = { "PRINTER SIZE", "打印大小" };
	public static final String[] lsetprinter = { "SET PRINTER", "设置打印机" };
	public static final String[] lsize = { "SIZE", "大小" };
	public static final String[] lheight = { "HEIGHT", "高度" };
	public static final String[] lwidth = { "WIDTH", "宽度" };
	public static final String[] lsearch = { "SEARCH", "搜寻" };
	public static final String[] lset = { "SET", "设置" };

	/**
	 * The English element puts each word on its own line with embedded newline characters and ends
	 * with one, while the Chinese element is a single line without newlines.
	 */
	public static final String[] readingred = { "GETTING\nLIMITED\nNUMBER\n",
			"正在读取红字" };

	public static final String[] spleasereprint = {
		"BETTING_SAME WITH_LAST BILL,_红PLEASE REPRINT",
		"下注与之前_一单相同,_红请查单" };
	/**
	 * Unlike the short labels, this holds a full multi-sentence prompt in each language.
	 */
	public static final String[] updateWarning ={
		"Update is available.  Make sure you have a copy of longterm before update.  Do you want to update now?",
		"软件已有更新，在您还未更新之前，请确定您有长期的备份。您现在是否要更新？"
		};

	/**
	 * From here on each array has three elements, and index 2 repeats index 0, so reading index 2
	 * yields the English text.
	 */
	public static final String[] re_date = {"Date", "日期", "Date" };
	public static final String[] re_invoice_list = {"Invoice List", "交易表", "Invoice List" };
	public static final String[] re_invoice_num = {"Invoice #", "系统单号", "Invoice #" };
	public static final String[] re_invoice_number = {"Invoice Number", "系统单号", "Invoice Number" };
	public static final String[] re_ticket_num = {"Ticket #", "个人单号", "Ticket #" };
	public static final String[] re_ticket_number = {"Ticket Number", "个人单号", "Ticket Number" };
	public static final String[] re_phone_num = {"Phone #", "电话号码", "Phone #" };
	public static final String[] re_phone_number = {"Phone Number", "电话号码", "Phone Number" };
	public static final String[] re_number = {"Number", "号码", "Number" };
	public static final String[] re_first_ticket = {"Start Ticket", "开始的单", "Start Ticket" };
	public static final String[] re_last_ticket = {"Last Ticket", "最后的单", "Last Ticket" };
	public static final String[] re_how_many_ticket = {"How Many Ticket", "几张单", "How Many Ticket" };
	public static final String[] re_ticket_from_to = {"Ticket From - To", "单从 - 至", "Ticket From - To" };
	public static final String[] re_ticket_from = {"From", "从", "From" };
	public static final String[] re_ticket_to = {"To", "至", "To" };
	public static final String[] re_all = {"All", "全部单", "All" };
	public static final String[] re_all_by_day = {"All By Day", "全部单根据天数", "All By Day" };
	public static final String[] re_number_of_day = {"Number Of Day", "天数", "Number Of Day" };
	/**
	 * re_lmsocrgc keeps the same letters in all three elements; only its rebuy variant adds a
	 * translated word to the Chinese element.
	 */
	public static final String[] re_lmsocrgc = {"LM/SO/CR/GC", "LM/SO/CR/GC", "LM/SO/CR/GC" };
	public static final String[] re_lmsocrgc_rebuy = {"LM/SO/CR/GC Rebuy", "LM/SO/CR/GC 重买", "LM/SO/CR/GC Rebuy" };
	public static final String[] re_active = {"Active", "生效的单", "Active" };
	public static final String[] re_deleted = {"Deleted", "已删除的单", "Deleted" };
	public static final String[] re_by_upline ={"Order By Upline", "上线进的单", "Order By Upline" };
	public static final String[] re_winning_ticket = {"Winning Ticket", "中奖的单", "Winning Ticket" };
	public static final String[] re_fast_reprint = {"Fast Reprint", "快速查单", "Fast Reprint" };
	public static final String[] re_easy_reprint = {"Easy Reprint", "简单查单", "Easy Reprint" };
	/**
	 * line_plus and line_minus also have three elements, unlike the two-element labels above the
	 * re_ block.
	 */
	public static final String[] line_plus = {"Line +", "行数 +", "Line +" };
	public static final String[] line_minus = {"Line -", "行数 -", "Line -" };
	
	/**
	 * The only field that is neither static nor final, so it must be read through a Language
	 * object and can be reassigned.
	 */
	public String[] tickermsg={
		" SPECIAL ]"," 0020特别期 0020]005d"
	};
}
