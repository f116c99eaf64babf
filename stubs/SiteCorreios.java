// Stand-in for the Correios SRO tracking site, which cannot be reached here: it serves the tracking page
// that Correios parses, built on each request from DATAFILE, one event a line: CODE;dd/MM/yyyy HH:mm;place;status[;note]
// Start: java stubs/SiteCorreios.java PORT DATAFILE
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SiteCorreios {

	public static void main(String[] args) throws Exception {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		servidor.createContext("/sro_bin/txect01$.QueryList", troca -> {
			String codigo = "";
			for (String parametro : troca.getRequestURI().getRawQuery().split("&")) {
				if (parametro.startsWith("P_COD_UNI=")) {
					codigo = URLDecoder.decode(parametro.substring("P_COD_UNI=".length()), "UTF-8");
				}
			}
			StringBuilder linhas = new StringBuilder();
			for (String linha : Files.readAllLines(Paths.get(args[1]))) {
				String[] campos = linha.split(";");
				if (campos.length > 3 && campos[0].equals(codigo)) {
					linhas.append("<tr><td rowspan=2>" + campos[1] + "</td><td>" + campos[2] + "</td><td>" + campos[3] + "</td></tr>\n");
					if (campos.length > 4) {
						linhas.append("<tr><td colspan=2>" + campos[4] + "</td></tr>\n");
					}
				}
			}
			String pagina = "<html><body>\n" + (linhas.length() == 0 ? "<p>Objeto nao encontrado</p>\n"
					: "<TABLE  BORDER CELLPADDING=1 HSPACE=10>\n<tr><td>Data</td><td>Local</td><td>Situacao</td></tr>\n"
							+ linhas + "</TABLE>\n") + "</body></html>\n";
			byte[] corpo = pagina.getBytes();
			troca.sendResponseHeaders(200, corpo.length);
			try (OutputStream saida = troca.getResponseBody()) {
				saida.write(corpo);
			}
		});
		servidor.start();
		System.out.println("SRO stand-in on http://127.0.0.1:" + args[0] + "/sro_bin/txect01$.QueryList");
	}
}
