package blueprint.render;

import java.nio.file.Path;

public class Renderer {
	
	private Path executable;
	
	public Renderer(Path executable) {
		this.executable = executable;
	}

	/**
	 * step is passed as -Step. A non-null section is appended to the model path after ':'.
	 * showCallout selects model size 1200 instead of 800.
	 */
	public int render(Path modelFile, Path imageDest, int step, String section,
			boolean showCallout) {
		return runRenderer(modelFile, imageDest, step, section, showCallout);
	}

	private int runRenderer(Path sourceFileName, Path destFileName, int step,
			String section, boolean scale) {

		try {
			ProcessBuilder pb = new ProcessBuilder(executable.toString(),
					sourceFileName.toString()
							+ (section == null ? "" : ":" + section),
					"-SaveSnapshot=" + destFileName.toString(), "-Lighting=0",
					"-ModelSize=" + (scale ? "1200" : "800"),
					"-ShowHighlightLines=1", "-AutoCrop=1", "-SaveAlpha=1",
					"-SaveZoomToFit=0", "-SaveActualSize=0", "-SaveWidth=1024",
					"-DefaultColor=72", "-SaveHeight=1024", "-FOV=5",
					"-Step=" + step, "-ModelCenter=0.0,0.0,0.0",
					"-DefaultMatrix="
							+ "0.707107,0,0.707107,0.253404,0.93358,-0.253404,-0.660141,0.358368,0.66014");

			// The renderer's output goes straight to this process's console.
			pb.inheritIO();

			Process process = pb.start();

			// Blocks until the renderer exits and returns its exit code.
			return process.waitFor();

		} catch (Throwable x) {
			throw sneakyThrow(x);
		}
	}

	// rethrows the original exception unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable x) throws T {
		throw (T) x;
	}

}
