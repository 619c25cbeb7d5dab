package blueprint.render2;

import java.nio.ByteBuffer;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

/**
 * The GL side of the renderer: a hidden GLFW window whose (compatibility profile) context draws
 * into a 1024x1024 offscreen framebuffer, and the shader that draws bricks. The context is made
 * on the thread that creates the renderer and used there only.
 */
public class RendererBase {

	protected static final int SIZE = 1024;

	private static final String VERTEX_SHADER = "#version 120\n"
			+ "uniform mat4 projectionMatrix;\n"
			+ "uniform mat4 viewMatrix;\n"
			+ "uniform mat4 modelMatrix;\n"
			+ "attribute vec3 position;\n"
			+ "attribute vec3 normal;\n"
			+ "varying float light;\n"
			+ "void main() {\n"
			+ "  gl_Position = projectionMatrix * viewMatrix * modelMatrix * vec4(position, 1.0);\n"
			+ "  vec3 n = mat3(viewMatrix * modelMatrix) * normal;\n"
			// a mild light from the upper left; lines come without a normal and stay unlit
			+ "  light = dot(n, n) > 0.0 ? 0.75 + 0.25 * max(dot(normalize(n), vec3(-0.4, 0.8, 0.45)), 0.0) : 1.0;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER = "#version 120\n"
			+ "uniform vec4 color;\n"
			+ "varying float light;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = vec4(color.rgb * light, color.a);\n"
			+ "}\n";

	protected long window;
	protected int framebuffer;
	protected int texture;
	protected int depthBuffer;
	/**
	 * Half the width of the scene that the 1024 pixels show, in brick units (a 2x4 brick is
	 * 1.6 x 0.96 x 3.2).
	 */
	protected float halfSize = 20f;
	protected ShaderProgram shader;

	public RendererBase() {
		GLFWErrorCallback.createPrint(System.err).set();
		if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: no display?");
		GLFW.glfwDefaultWindowHints();
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		window = GLFW.glfwCreateWindow(SIZE, SIZE, "Blueprint renderer", 0L, 0L);
		if (window == 0L) throw new IllegalStateException("No OpenGL window could be created");
		GLFW.glfwMakeContextCurrent(window);
		GLContext.createFromCurrent();

		texture = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, SIZE, SIZE, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE,
				(ByteBuffer) null);

		depthBuffer = GL30.glGenRenderbuffers();
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, depthBuffer);
		GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL30.GL_DEPTH_COMPONENT24, SIZE, SIZE);

		framebuffer = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
		GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, texture, 0);
		GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL30.GL_RENDERBUFFER,
				depthBuffer);
		if (GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) {
			throw new IllegalStateException("Offscreen framebuffer incomplete");
		}

		shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
	}

	/**
	 * Binds the offscreen target and clears it to transparent, ready for depth-tested drawing.
	 */
	protected void beginFrame() {
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
		GL11.glViewport(0, 0, SIZE, SIZE);
		GL11.glClearColor(0f, 0f, 0f, 0f);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		GL11.glDepthFunc(GL11.GL_LEQUAL);
		// Faces sit a little behind the edge lines drawn on them.
		GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
		GL11.glPolygonOffset(1f, 1f);
	}

}
