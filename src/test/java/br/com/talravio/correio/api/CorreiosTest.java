/*
 * Tests the tracking API against pages bundled under the /paginas/ test resources: one object's
 * parsed events, a code with no page, a lookup of several codes at once, and the md5 fingerprint.
 * The system property is set in a static @BeforeClass method, so it is in place before any lookup
 * in the class runs.
 */
package br.com.talravio.correio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.talravio.correio.bean.EncomendaBean;
import br.com.talravio.correio.bean.OcorrenciasEncomendaBean;

import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CorreiosTest {

	@BeforeClass
	public static void apontaParaPaginasDeTeste() {
		// If /paginas/ is not on the test classpath, getResource returns null and toString throws,
		// so every test in the class fails.
		System.setProperty("correios.url", CorreiosTest.class.getResource("/paginas/").toString());
	}

	@Test
	public void rastreiaUmObjeto() throws Exception {
		EncomendaBean encomenda = Correios.api.getObjetoByKey("SS123456789BR");
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		assertEquals("SS123456789BR", encomenda.getObjeto());
		// Events come newest first: index 0 is the later forwarding event, index 1 the earlier
		// posting.
		assertEquals(2, encomenda.getOcorrenciasEncomendas().size());
		OcorrenciasEncomendaBean encaminhado = encomenda.getOcorrenciasEncomendas().get(0);
		assertEquals(formato.parse("05/03/2026 14:20"), encaminhado.getDataOcorrencia());
		assertEquals("CURITIBA/PR", encaminhado.getLocal());
		assertEquals("Encaminhado", encaminhado.getSituacao());
		assertEquals("Em transito para SAO PAULO/SP", encaminhado.getObservacao());
		OcorrenciasEncomendaBean postado = encomenda.getOcorrenciasEncomendas().get(1);
		assertEquals(formato.parse("04/03/2026 09:05"), postado.getDataOcorrencia());
		assertEquals("CURITIBA/PR", postado.getLocal());
		assertEquals("Postado", postado.getSituacao());
		// An event without a note yields null here, not an empty string.
		assertNull(postado.getObservacao());
		// Only the shape of the md5 is checked: 32 lowercase hex characters.
		assertTrue(encomenda.getMd5().matches("[0-9a-f]{32}"));
	}

	/**
	 * A code with no page must surface as the unchecked UncheckedIOException, not as a null
	 * result.
	 */
	@Test(expected = UncheckedIOException.class)
	public void siteComErroLancaExcecao() {
		Correios.api.getObjetoByKey("SEM_PAGINA");
	}

	@Test
	public void rastreiaVariosObjetosNaOrdem() {
		List<EncomendaBean> encomendas = Correios.api.getObjetoByKeys(Arrays.asList("SS123456789BR", "XX000000000BR"));

		// An unknown code is not dropped: it keeps its request position, with an empty event list
		// and a null md5.
		assertEquals(2, encomendas.size());
		assertEquals("SS123456789BR", encomendas.get(0).getObjeto());
		assertEquals(2, encomendas.get(0).getOcorrenciasEncomendas().size());
		assertEquals("XX000000000BR", encomendas.get(1).getObjeto());
		assertTrue(encomendas.get(1).getOcorrenciasEncomendas().isEmpty());
		assertNull(encomendas.get(1).getMd5());
	}

	@Test
	public void novaOcorrenciaMudaMd5() {
		// Objects with different events must give different md5 values; only inequality is
		// checked, not an exact digest.
		assertNotEquals(Correios.api.getObjetoByKey("SS123456789BR").getMd5(),
				Correios.api.getObjetoByKey("SS987654321BR").getMd5());
	}

}
