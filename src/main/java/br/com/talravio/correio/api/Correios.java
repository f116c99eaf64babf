/*
 * Fetches a tracking page over HTTP for each code, cuts the event table out of its HTML and turns
 * each table row into an event on an EncomendaBean. A lookup runs getDadosByUrl for the raw text,
 * then quebraHtml, which uses valorTD to flatten the cells into ';'-joined text and validaDataHora
 * to start a new line at each date/time cell. getObjetoByKey then splits those lines into fields.
 * The constructor is private, so the static api field is the only instance, and single lookups are
 * synchronized on it.
 */
package br.com.talravio.correio.api;

import br.com.talravio.correio.bean.EncomendaBean;
import br.com.talravio.correio.bean.OcorrenciasEncomendaBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public abstract class Correios {

	/**
	 * An anonymous subclass is the only way to create this abstract class, whose constructor is
	 * private.
	 */
	public static Correios api = new Correios() {
	};
	private static final String PATERN_DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm";
	private static final String URL_CONSULTA_CORREIOS = "http://websro.correios.com.br/sro_bin/txect01$.QueryList?P_LINGUA=001&P_TIPO=001&P_COD_UNI=";
	private static final String SPACE = " ";
	private static final String LOCAL_SEPARATOR = ";";
	private static final String QUEBRA_LINHA = "\n";
	private static final String START = "<TABLE  BORDER CELLPADDING=1 HSPACE=10>";
	private static final String STOP = "</TABLE>";
	private static final String LINHATR = "</TR>";
	private static final Logger LOGGER = Logger.getLogger(Correios.class.getName());

	private Correios() {
	}

	/**
	 * Codes are queried one after another, and the result list keeps the input order.
	 */
	public List<EncomendaBean> getObjetoByKeys(List<String> consultas) {
		List<EncomendaBean> encomendas = new ArrayList<EncomendaBean>();

		for (String consulta : consultas) {
			encomendas.add(getObjetoByKey(consulta));
		}
		return encomendas;
	}

	/**
	 * When the page has no event table, the bean comes back with an empty event list and md5 left
	 * null.
	 */
	public synchronized EncomendaBean getObjetoByKey(String consulta) {
		String texto = getDadosByUrl(consulta);
		String ocorrencias = quebraHtml(texto);
		String geraMd5 = "";

		EncomendaBean encomenda = new EncomendaBean(consulta);
		LOGGER.log(Level.INFO, consulta);
		if (ocorrencias != null) {
			String[] linhas = ocorrencias.split(QUEBRA_LINHA);

			// the first entry is whatever preceded the first date/time, so it is skipped
			for (int i = 1; i < linhas.length; i++) {
				LOGGER.log(Level.INFO, linhas[i]);
				// The digest covers the joined event lines without newlines, so an unchanged
				// history gives the same md5.
				geraMd5 += linhas[i];
				String[] row = linhas[i].split(LOCAL_SEPARATOR);
				OcorrenciasEncomendaBean ocorrenciasEncomenda = new OcorrenciasEncomendaBean();
				ocorrenciasEncomenda.setDataOcorrencia(charToDate(row[0]));
				ocorrenciasEncomenda.setLocal(row[1]);
				ocorrenciasEncomenda.setSituacao(row[2]);
				// Each row needs date, place and status fields; the fourth field, the observation,
				// is optional.
				if (row.length > 3) {
					ocorrenciasEncomenda.setObservacao(row[3]);
				}
				encomenda.getOcorrenciasEncomendas().add(ocorrenciasEncomenda);
			}
			encomenda.setMd5(MD5(geraMd5));
		}
		return encomenda;
	}

	private Date charToDate(String dataString) {
		Date parse = null;
		// A new formatter is made per call; text such as "25/03/2015 14:30" parses, and text that
		// does not parse yields a null date.
		DateFormat simpleDateFormat = new SimpleDateFormat(PATERN_DD_MM_YYYY_HH_MM);
		try {
			parse = simpleDateFormat.parse(dataString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return parse;
	}

	private String getDadosByUrl(String consulta) {
		String line;
		String texto = "";
		try {
			// The system property correios.url replaces the base address, and the code is appended
			// to it as given.
			URL url = new URL(System.getProperty("correios.url", URL_CONSULTA_CORREIOS) + consulta);
			URLConnection conn = url.openConnection();
			// Connect and read each time out after 60 seconds, and I/O failures are rethrown as
			// UncheckedIOException.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			// Lines are joined with no separator, so the HTML parsing below never depends on line
			// breaks.
			line = br.readLine();
			texto = line;
			while (line != null) {
				line = br.readLine();
				texto += line;
			}
			return texto;
		} catch (MalformedURLException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return texto;
	}

	// extracts the tracking table and returns one line per event, starting each line at a date/time cell
	private String quebraHtml(String texto) {
		String ocorrencias = "";
		// START is matched against the upper-cased text, so its case in the page does not matter.
		if (texto != null && !texto.isEmpty() && texto.toUpperCase().contains(START)) {
			texto = texto.substring(texto.toUpperCase().indexOf(START),
					texto.toUpperCase().indexOf(STOP) + STOP.length());
			// Starting at the first "</TR>" skips the header row, and stopping before "</TABLE>"
			// drops the closing tag.
			texto = texto.substring(texto.toUpperCase().indexOf(LINHATR), texto.toUpperCase().indexOf(STOP));
			String valorTD = valorTD(texto);
			String[] split = valorTD.split(LOCAL_SEPARATOR);

			for (int i = 0; i < split.length; i++) {
				// Cells "25/03/2015 14:30", "CIDADE / UF" and "Entregue" give "\n25/03/2015
				// 14:30;CIDADE / UF;Entregue;", while cells before the first date fall into the
				// leading segment.
				if (validaDataHora(split[i])) {
					ocorrencias = ocorrencias + QUEBRA_LINHA + split[i].trim() + LOCAL_SEPARATOR;
				} else {
					ocorrencias += split[i].trim() + LOCAL_SEPARATOR;
				}
			}
			return ocorrencias;
		}
		return null;
	}

	private boolean validaDataHora(String dataHora) {
		// The date pattern allows days 01 to 29 in February, 30 in April, June, September and
		// November, 31 elsewhere, and years 1900 to 2099.
		String regexDate = "^(((0[1-9]|[12][0-9])/(02))|((0[1-9]|[12][0-9]|30)/(0[469]|11))|((0[1-9]|[12][0-9]|3[01])/(0[13578]|1[02])))/((19|20)[0-9]{2})$";
		String regexHora = "^([0-1][0-9]|2[0-3])(:[0-5][0-9]){1}$";

		// The text needs a date and a time separated by a space, and tokens after the second one
		// are ignored.
		if (dataHora.split(SPACE).length < 2) {
			return false;
		}
		boolean dataOk = Pattern.matches(regexDate, dataHora.split(SPACE)[0]);
		boolean horaOk = Pattern.matches(regexHora, dataHora.split(SPACE)[1]);
		if (dataOk && horaOk) {
			return true;
		}

		return false;
	}

	// joins the text of every <td> cell, tags stripped, separated by ';'
	private String valorTD(String texto) {
		String linhaTDstart = "<td";
		String linhaTDstop = "</td";
		String resultado = "";
		int x = 0;
		// Tag search is case-sensitive and lowercase; each pass advances x past the next "</td".
		while (texto.indexOf(linhaTDstop, x) > 0) {
			String value = texto.substring(texto.indexOf(linhaTDstart, x), texto.indexOf(linhaTDstop, x));
			x = texto.indexOf(linhaTDstop, x) + linhaTDstop.length();
			resultado += value.replaceAll("<[^>]*>", "") + LOCAL_SEPARATOR;
		}

		return resultado.trim();
	}

	private String MD5(String string) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(string.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// two hex digits per byte, keeping the leading zero
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		// The result is null only if the MD5 algorithm is unavailable.
		return null;
	}

}
