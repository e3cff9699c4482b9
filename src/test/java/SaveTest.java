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
	public void rulesAndCareerSavedAtExitAreThereAfterARestart() throws Exception {
		File dir = home.getRoot();
		// my rules: hard, away +2, 4 to win; a career named "C" with 4 speed (100 points) and
		// team name 1; back to the main menu; exit row, yes
		List<String> first = GameDriver.run(dir, true, "FDDFLDRRDLB" + "DFUUSRRSDSSSBB" + "UFF", "GameEngine.gameState");
		assertEquals(Arrays.asList("8"), first);
		List<String> second = GameDriver.run(dir, false, "FDDF", "MenuRenderer.matchSettings", "MenuRenderer.currentMenu",
				"MenuRenderer.teamCreated", "MenuRenderer.credits", "MenuRenderer.teamName", "MenuRenderer.playerName");
		assertEquals(Arrays.asList("[2, 7, 4, 0]", "4", "1", "1900", "1", "[1, 0, 67, 0, 0, 0, 0, 0, 0, 0, 0, 0]"), second);
	}
}
