import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void rulesChosenBeforeExitAreShownAfterARestart() throws Exception {
		File dir = home.getRoot();
		// my rules: hard, away +2, 4 to win; back twice; exit row, yes
		List<String> first = GameDriver.run(dir, true, "FDDFLDRRDLBBUFF", "GameEngine.gameState");
		assertEquals(Arrays.asList("8"), first);
		List<String> second = GameDriver.run(dir, false, "FDDF", "MenuRenderer.alignTable", "MenuRenderer.baseOffset2");
		assertEquals(Arrays.asList("[2, 7, 4, 0]", "4"), second);
	}
}
