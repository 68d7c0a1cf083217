package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the agent's lottery server (STAND-IN, not the real server). It answers the app's
 * POSTs to /lottery/dpost/?fx=... on 127.0.0.1. Users, draw results and limited numbers come from
 * the data files beside this file; bills live in memory. Fields of a reply are split by "\0".
 * Run: java -cp target/classes server.AgentServer PORT [DATA_DIR]
 */
public class AgentServer {
	static final String SP = "\0", BILLS = "@@@^^^@@@";
	static final String[] KINDS = { "B", "S", "4A", "4B", "4C", "4D", "4E" };

	static class User {
		String name, pass, version, url, secucode = "", printer = "";
		int refresh;
		List<Integer> lastFound = new ArrayList<Integer>();
	}

	static class Bill {
		int inv, ticket, lt = -1;
		String user, input, remark, phone = "";
		LocalDate sold;
		List<LocalDate> dates = new ArrayList<LocalDate>();
		List<String[]> rows = new ArrayList<String[]>();
		double total;
		boolean deleted;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Bill> bills = new ArrayList<Bill>();
	final Map<LocalDate, String[]> results = new LinkedHashMap<LocalDate, String[]>();
	String limited;
	int nextInv = 1;
	/** The server's today; a test may set it. */
	public LocalDate today = LocalDate.now();

	public AgentServer(String dir) throws IOException {
		for (String l : lines(new File(dir, "users.txt"))) {
			String[] f = l.split("\\s+");
			User u = new User();
			u.name = f[0];
			u.pass = f[1];
			u.refresh = Integer.parseInt(f[2]);
			u.version = f[3];
			u.url = f[4];
			users.put(u.name, u);
		}
		for (String l : lines(new File(dir, "results.txt"))) {
			String[] f = l.split("\\s+");
			results.put(date8(f[0]), f);
		}
		StringBuilder b = new StringBuilder();
		for (String l : lines(new File(dir, "limited.txt")))
			b.append(l).append('\n');
		limited = b.toString();
	}

	static List<String> lines(File f) throws IOException {
		List<String> out = new ArrayList<String>();
		for (String l : Files.readAllLines(f.toPath(), java.nio.charset.StandardCharsets.UTF_8))
			if (l.trim().length() > 0 && !l.startsWith("#"))
				out.add(l.trim());
		return out;
	}

	public static void main(String[] a) throws IOException {
		new AgentServer(a.length > 1 ? a[1] : "stubs/server").start(Integer.parseInt(a[0]));
		System.out.println("agent server stand-in on 127.0.0.1:" + a[0]);
	}

	public HttpServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/lottery/dpost", (HttpExchange x) -> {
			Map<String, String> p = form(x.getRequestURI().getRawQuery());
			p.putAll(form(new String(readAll(x.getRequestBody()), "UTF-8")));
			byte[] out;
			synchronized (this) {
				out = reply(p).getBytes("UTF-8");
			}
			x.sendResponseHeaders(200, out.length);
			OutputStream os = x.getResponseBody();
			os.write(out);
			os.close();
		});
		http.start();
		return http;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), "UTF-8"));
			}
		return p;
	}

	static String get(Map<String, String> p, String k) {
		return p.containsKey(k) ? p.get(k) : "";
	}

	/** Answers one request; p holds the query and the posted fields. */
	public String reply(Map<String, String> p) {
		String fx = get(p, "fx");
		if (fx.equals("login"))
			return login(get(p, "p1"), get(p, "p2"));
		User u = users.get(get(p, "un"));
		if (u == null || u.secucode.length() == 0 || !u.secucode.equals(get(p, "sc")))
			return "error" + SP + "PLEASE LOGIN AGAIN";
		String p1 = get(p, "p1");
		if (fx.equals("buy"))
			return buy(u, p1, false, get(p, "lt"));
		if (fx.equals("multi"))
			return buy(u, p1.replace('-', '#'), true, "");
		if (fx.equals("lastbill")) {
			List<Bill> mine = of(u);
			return mine.isEmpty() ? "error" + SP + "NO BILL" : receipt(mine.get(mine.size() - 1));
		}
		if (fx.equals("delete"))
			return delete(u, p1);
		if (fx.equals("reprint"))
			return found(u, reprint(u, p1, get(p, "p2"), get(p, "p3"), get(p, "p4")), false);
		if (fx.equals("easyreprint"))
			return found(u, easy(u, p), false);
		if (fx.equals("invoicelist"))
			return invoiceList(u, p1);
		if (fx.equals("checklongterm")) {
			List<Bill> found = new ArrayList<Bill>();
			for (Bill b : of(u))
				if (!b.deleted && ("" + b.lt).equals(p1))
					found.add(b);
			return found(u, found, true);
		}
		if (fx.equals("result"))
			return "ok" + SP + result(p1);
		if (fx.equals("settlement"))
			return "ok" + SP + settlement(u, p1, get(p, "p2"));
		if (fx.equals("limitednumber"))
			return "ok" + SP + limited;
		if (fx.equals("changepassword"))
			return changePassword(u, p1, get(p, "p2"), get(p, "p3"));
		if (fx.equals("setprinter")) {
			u.printer = p1;
			return "ok" + SP + "(%k)" + p1 + "(%l)PRINTER_" + p1 + "_SET";
		}
		return "error" + SP + "UNKNOWN REQUEST " + fx;
	}

	String login(String name, String pass) {
		User u = users.get(name);
		if (u == null)
			return "error" + SP + "UNKNOWN USER " + name;
		if (!u.pass.equals(pass))
			return "error" + SP + "WRONG PASSWORD";
		if (u.secucode.length() == 0)
			u.secucode = "" + (100000 + new Random().nextInt(900000));
		return "ok" + SP + u.secucode + SP + u.refresh + SP + u.version + SP + u.url;
	}

	List<Bill> of(User u) {
		List<Bill> mine = new ArrayList<Bill>();
		for (Bill b : bills)
			if (b.user.equals(u.name))
				mine.add(b);
		return mine;
	}

	static boolean isDraw(LocalDate d) {
		DayOfWeek w = d.getDayOfWeek();
		return w == DayOfWeek.WEDNESDAY || w == DayOfWeek.SATURDAY || w == DayOfWeek.SUNDAY;
	}

	/**
	 * Reads a bet: a "D" header with up to three draw days (dd#dd), in BUY a remark row, then rows
	 * of a number (digits or X, '*' in front for a box) and up to seven amounts split by '#', and a
	 * row of nine or more digits for the phone. A bad row comes back as an error naming it.
	 */
	String buy(User u, String text, boolean multi, String lt) {
		String[] rows = text.split("_", -1);
		Bill b = new Bill();
		int first = 0;
		String head = rows[0].startsWith("D") ? rows[first++] : "D";
		if (!multi)
			b.remark = rows.length > first ? rows[first++] : "";
		if (head.length() == 1) {
			LocalDate d = today;
			while (!isDraw(d))
				d = d.plusDays(1);
			b.dates.add(d);
		} else
			for (String dd : head.substring(1).split("#")) {
				LocalDate d = day(dd);
				if (d == null || !isDraw(d) || d.isBefore(today) || b.dates.contains(d) || b.dates.size() == 3)
					return error(multi, (multi ? "(%x)" : "NOT A DRAW DATE") + " D" + head.substring(1));
				b.dates.add(d);
			}
		double perDraw = 0;
		for (int i = first; i < rows.length; i++) {
			String r = rows[i];
			if (r.length() == 0)
				continue;
			if (r.matches("[0-9]{9,}")) {
				b.phone = r;
				continue;
			}
			String[] f = r.split("#", -1);
			if (!f[0].matches("\\*?[0-9X]{4}") || f.length < 2 || f.length > 8)
				return error(multi, "ROW " + i + ": " + r);
			double sum = 0;
			for (int k = 1; k < f.length; k++) {
				if (!f[k].matches("[0-9]*(\\.[0-9]+)?"))
					return error(multi, "ROW " + i + ": " + r);
				sum += f[k].length() == 0 ? 0 : Double.parseDouble(f[k]);
			}
			if (sum == 0)
				return error(multi, "ROW " + i + ": " + r);
			b.rows.add(f);
			perDraw += sum * combos(f[0]).size();
		}
		if (b.rows.isEmpty())
			return error(multi, "NO BET");
		b.total = perDraw * b.dates.size();
		b.user = u.name;
		b.input = text.replace('-', '#');
		b.sold = today;
		b.inv = nextInv++;
		u.lastFound.clear();
		b.ticket = 1;
		for (Bill o : of(u))
			if (o.sold.equals(today))
				b.ticket++;
		if (lt.length() > 0)
			b.lt = Integer.parseInt(lt);
		bills.add(b);
		return multi ? text(b) : receipt(b);
	}

	static String error(boolean multi, String msg) {
		return multi ? "ERROR " + msg : "error" + SP + "ERROR " + msg;
	}

	String receipt(Bill b) {
		return "ok" + SP + text(b) + SP + b.inv + SP + SP + SP + money(b.total);
	}

	static String money(double d) {
		return d == Math.floor(d) ? "" + (long) d : "" + d;
	}

	/** The numbers a bet row covers: each X is any digit, a '*' in front boxes the digits. */
	static Set<String> combos(String number) {
		Set<String> out = new LinkedHashSet<String>();
		boolean box = number.startsWith("*");
		String n = box ? number.substring(1) : number;
		int x = n.indexOf('X');
		if (x > -1) {
			for (char c = '0'; c <= '9'; c++)
				out.addAll(combos((box ? "*" : "") + n.substring(0, x) + c + n.substring(x + 1)));
		} else if (box)
			permute("", n, out);
		else
			out.add(n);
		return out;
	}

	static void permute(String head, String rest, Set<String> out) {
		if (rest.length() == 0)
			out.add(head);
		for (int i = 0; i < rest.length(); i++)
			permute(head + rest.charAt(i), rest.substring(0, i) + rest.substring(i + 1), out);
	}

	String text(Bill b) {
		StringBuilder s = new StringBuilder();
		s.append(b.user).append(" #").append(b.ticket).append(b.remark == null || b.remark.length() == 0 ? "" : " " + b.remark).append('\n');
		if (b.deleted)
			s.append("RCC\n");
		for (LocalDate d : b.dates)
			s.append("D ").append(String.format("%02d/%02d/%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear()))
					.append(" (").append(d.getDayOfWeek().toString().substring(0, 3)).append(")\n");
		for (String[] f : b.rows) {
			s.append(f[0]);
			for (int k = 1; k < f.length; k++)
				if (f[k].length() > 0 && Double.parseDouble(f[k]) > 0)
					s.append(' ').append(KINDS[k - 1]).append(f[k]);
			s.append('\n');
		}
		s.append("T=").append(money(b.total));
		if (b.phone.length() > 0)
			s.append("\n(%L)SMS: ").append(b.phone);
		return s.toString();
	}

	/** dd, mmdd or yyyymmdd near today; empty is today; null if it is no date. */
	LocalDate day(String s) {
		try {
			if (s.length() == 0)
				return today;
			if (s.length() == 8)
				return date8(s);
			if (s.length() == 4) {
				LocalDate d = LocalDate.of(today.getYear(), Integer.parseInt(s.substring(0, 2)), Integer.parseInt(s.substring(2)));
				return d.isAfter(today.plusMonths(6)) ? d.minusYears(1) : d.isBefore(today.minusMonths(6)) ? d.plusYears(1) : d;
			}
			if (s.length() == 2) {
				int dd = Integer.parseInt(s);
				LocalDate d = today.withDayOfMonth(1);
				for (int i = -1; i <= 1; i++) {
					LocalDate c = d.plusMonths(i);
					if (dd <= c.lengthOfMonth() && Math.abs(c.withDayOfMonth(dd).toEpochDay() - today.toEpochDay()) <= 15)
						return c.withDayOfMonth(dd);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	static LocalDate date8(String s) {
		return LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)), Integer.parseInt(s.substring(6)));
	}

	/** A bill can be deleted until its first draw day is past. */
	String delete(User u, String inv) {
		Bill b = null;
		for (Bill o : of(u))
			if (("" + o.inv).equals(inv))
				b = o;
		if (b == null)
			return "error" + SP + "ERROR BILL " + inv + " NOT FOUND";
		if (b.dates.get(0).isBefore(today))
			return "ok" + SP + "1" + SP + "(%u)" + SP + b.input + SP + b.inv + SP + SP + (b.deleted ? 1 : 0);
		b.deleted = true;
		List<Bill> shown = new ArrayList<Bill>();
		for (Bill o : of(u))
			if (b.lt > -1 ? o.lt == b.lt : u.lastFound.contains(o.inv) || o == b)
				shown.add(o);
		return found(u, shown, false);
	}

	/**
	 * The reprint layout: [1] count, [2] receipts, [3] inputs, [4] invoice numbers, [6] deleted
	 * flags; a long-term check carries them in [6] to [9].
	 */
	String found(User u, List<Bill> found, boolean longterm) {
		if (found.isEmpty())
			return "ok" + SP + "0";
		u.lastFound.clear();
		StringBuilder t = new StringBuilder(), in = new StringBuilder(), g = new StringBuilder(), d = new StringBuilder();
		for (Bill b : found) {
			String sep = t.length() == 0 ? "" : BILLS;
			t.append(sep).append(text(b));
			in.append(sep).append(b.input);
			g.append(sep).append(b.inv);
			d.append(sep).append(b.deleted ? 1 : 0);
			u.lastFound.add(b.inv);
		}
		String n = "" + found.size();
		if (longterm)
			return "ok" + SP + n + SP + SP + in + SP + SP + SP + t + SP + in + SP + g + SP + d;
		return "ok" + SP + n + SP + t + SP + in + SP + g + SP + SP + d;
	}

	List<Bill> ofDay(User u, String date) {
		LocalDate d = day(date);
		List<Bill> out = new ArrayList<Bill>();
		for (Bill b : of(u))
			if (b.sold.equals(d))
				out.add(b);
		return out;
	}

	static boolean has(Bill b, String number) {
		for (String[] f : b.rows)
			if (combos(f[0]).contains(number) || f[0].equals(number))
				return true;
		return false;
	}

	/**
	 * The fast reprint: bills of a day (dd, mmdd, yyyymmdd, empty for today) by ticket (n, a-b,
	 * -k for the last k, XX for all, an "n*" in front is passed over), by number or by phone.
	 */
	List<Bill> reprint(User u, String date, String ticket, String number, String phone) {
		List<Bill> day = ofDay(u, date), out = new ArrayList<Bill>();
		if (ticket.indexOf('*') > -1)
			ticket = ticket.substring(ticket.indexOf('*') + 1);
		if (ticket.equals("XX"))
			return day;
		if (ticket.startsWith("-") && ticket.length() > 1) {
			int k = Integer.parseInt(ticket.substring(1));
			return day.subList(Math.max(0, day.size() - k), day.size());
		}
		if (ticket.length() > 0) {
			try {
				String[] r = ticket.split("-");
				return tickets(day, Integer.parseInt(r[0]), Integer.parseInt(r[r.length - 1]));
			} catch (Exception e) {
				return out;
			}
		}
		for (Bill b : day)
			if (number.length() > 0 ? has(b, number) : phone.length() > 0 && b.phone.equals(phone))
				out.add(b);
		if (number.length() == 0 && phone.length() == 0 && !day.isEmpty())
			out.add(day.get(day.size() - 1));
		return out;
	}

	static List<Bill> tickets(List<Bill> day, int from, int to) {
		List<Bill> out = new ArrayList<Bill>();
		for (Bill b : day)
			if (b.ticket >= from && b.ticket <= to)
				out.add(b);
		return out;
	}

	/**
	 * The easy reprint's queries, as MyCommandAction fills p1 (date) to p8: an invoice in p2, or
	 * "*#*#n" for the last n days, "--" for winning bills; in p3 "XX" all, "***" active, "**"
	 * deleted, else a ticket range p3 to p4; a number in p5, a phone in p6, the last n bills in p8.
	 * The LM/SO/CR/GC and upline kinds ("****", "*#n", "---") are bills this server never holds.
	 */
	List<Bill> easy(User u, Map<String, String> p) {
		String date = get(p, "p1"), inv = get(p, "p2"), from = get(p, "p3");
		List<Bill> out = new ArrayList<Bill>(), mine = of(u);
		if (get(p, "p8").length() > 0) {
			int n = Integer.parseInt(get(p, "p8"));
			return mine.subList(Math.max(0, mine.size() - n), mine.size());
		}
		if (inv.startsWith("*#*#")) {
			long days = Long.parseLong(inv.substring(4));
			LocalDate end = day(date);
			for (Bill b : mine)
				if (!b.sold.isAfter(end) && end.toEpochDay() - b.sold.toEpochDay() < days)
					out.add(b);
			return out;
		}
		if (inv.matches("[0-9]+")) {
			for (Bill b : mine)
				if (("" + b.inv).equals(inv))
					out.add(b);
			return out;
		}
		List<Bill> day = ofDay(u, date);
		for (Bill b : day) {
			boolean keep;
			if (inv.equals("--"))
				keep = won(b) > 0;
			else if (inv.length() > 0 || from.equals("****"))
				keep = false;
			else if (from.equals("XX"))
				keep = true;
			else if (from.equals("***") || from.equals("**"))
				keep = b.deleted == from.equals("**");
			else if (from.length() > 0)
				keep = b.ticket >= Integer.parseInt(from) && b.ticket <= Integer.parseInt(get(p, "p4"));
			else if (get(p, "p5").length() > 0)
				keep = has(b, get(p, "p5"));
			else
				keep = b.phone.equals(get(p, "p6"));
			if (keep)
				out.add(b);
		}
		return out;
	}

	/** One line a bill of the day: [1] title, [2] the lines, [6] the bills' ids in line order. */
	String invoiceList(User u, String date) {
		List<Bill> day = ofDay(u, date);
		if (day.isEmpty())
			return "ok" + SP + "0";
		StringBuilder lines = new StringBuilder(), ids = new StringBuilder();
		for (Bill b : day) {
			lines.append(lines.length() == 0 ? "" : "\n").append("#").append(b.ticket).append(" INV ").append(b.inv)
					.append(" $").append(money(b.total)).append(b.deleted ? " X" : "");
			ids.append(ids.length() == 0 ? "" : ",").append(b.inv);
		}
		LocalDate d = day.get(0).sold;
		return "ok" + SP + d.getDayOfMonth() + "/" + d.getMonthValue() + " (" + day.size() + ")" + SP + lines + SP + SP + SP
				+ SP + ids;
	}

	/** The prize for $1 on B or S; f is one line of results.txt. */
	static double prize(String[] f, String number, String kind) {
		double[] big = { 2500, 1000, 500, 180, 60 }, small = { 3500, 2000, 1000, 0, 0 };
		double[] rate = kind.equals("B") ? big : kind.equals("S") ? small : new double[5];
		for (int i = 1; i <= 3; i++)
			if (f[i].equals(number))
				return rate[i - 1];
		if (("," + f[4] + ",").indexOf("," + number + ",") > -1)
			return rate[3];
		if (("," + f[5] + ",").indexOf("," + number + ",") > -1)
			return rate[4];
		return 0;
	}

	/** What a bill won against the draw results held for its days. */
	double won(Bill b) {
		double sum = 0;
		for (LocalDate d : b.dates) {
			String[] f = results.get(d);
			if (f != null)
				for (String[] r : b.rows)
					for (String n : combos(r[0]))
						for (int k = 1; k < r.length; k++)
							if (r[k].length() > 0)
								sum += Double.parseDouble(r[k]) * prize(f, n, KINDS[k - 1]);
		}
		return sum;
	}

	/** The draw of that day, the latest one for an empty date, or (%x) when there was none. */
	String result(String date) {
		LocalDate d = null;
		if (date.length() == 0) {
			for (LocalDate r : results.keySet())
				if (!r.isAfter(today) && (d == null || r.isAfter(d)))
					d = r;
		} else
			d = day(date);
		String[] f = d == null ? null : results.get(d);
		if (f == null)
			return "(%x)";
		return "RESULT " + d.getDayOfMonth() + "/" + d.getMonthValue() + "/" + d.getYear() + "\n1ST  " + f[1] + "\n2ND  "
				+ f[2] + "\n3RD  " + f[3] + "\nSPECIAL\n" + f[4].replace(',', ' ') + "\nCONSOLATION\n" + f[5].replace(',', ' ');
	}

	/** The user's bills drawn between the two days (deleted ones left out): count, bet, won. */
	String settlement(User u, String fr, String to) {
		LocalDate a = day(fr), z = to.length() == 0 ? a : day(to);
		if (a == null || z == null)
			return "(%x)";
		int n = 0;
		double bet = 0, won = 0;
		for (Bill b : of(u))
			if (!b.deleted && !b.dates.get(0).isBefore(a) && !b.dates.get(0).isAfter(z)) {
				n++;
				bet += b.total;
				won += won(b);
			}
		if (n == 0)
			return "(%v)";
		return "SETTLEMENT " + u.name + "\n" + a + " - " + z + "\nBILLS " + n + "\nBET " + money(bet) + "\nWON " + money(won)
				+ "\nNET " + money(bet - won);
	}

	String changePassword(User u, String old, String pass, String again) {
		if (!u.pass.equals(old))
			return "ok" + SP + "0" + SP + "WRONG OLD PASSWORD";
		if (pass.length() == 0 || !pass.equals(again))
			return "ok" + SP + "0" + SP + "NEW PASSWORDS DO NOT MATCH";
		u.pass = pass;
		return "ok" + SP + "1" + SP + "PASSWORD CHANGED";
	}
}
