// Example: tracks the object codes given as arguments and prints each one's md5 and events.
import br.com.talravio.correio.api.Correios;
import br.com.talravio.correio.bean.EncomendaBean;
import br.com.talravio.correio.bean.OcorrenciasEncomendaBean;

import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Command-line example: each argument is a tracking code, and each returned object prints as one
 * header line followed by its events, indented by a tab.
 */
public class Rastreio {

	public static void main(String[] args) {
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// All codes go in one call; the tests check that results come back in argument order and
		// that unknown codes are kept.
		for (EncomendaBean encomenda : Correios.api.getObjetoByKeys(Arrays.asList(args))) {
			// md5 prints as "null" for an object with no events.
			System.out.println(encomenda.getObjeto() + " md5=" + encomenda.getMd5());
			for (OcorrenciasEncomendaBean ocorrencia : encomenda.getOcorrenciasEncomendas()) {
				// The note is appended only when present, so an event without one ends at its
				// status.
				System.out.println("\t" + formato.format(ocorrencia.getDataOcorrencia()) + " | " + ocorrencia.getLocal()
						+ " | " + ocorrencia.getSituacao()
						+ (ocorrencia.getObservacao() == null ? "" : " | " + ocorrencia.getObservacao()));
			}
		}
	}
}
