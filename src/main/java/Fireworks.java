/*
 * A Processing sketch where each left click launches a dot upward from height 550 that, on
 * reaching the clicked height, is replaced by 1000 particles. Every draw call first veils the
 * screen in translucent black so older marks fade. It then moves each dot and bursts the ones that
 * have arrived. Once any burst has happened, explode steps every particle every frame. Dots and
 * particles take the colour of the loaded image's pixel under them.
 */
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;

public class Fireworks extends PApplet{
	PImage target;
	int numParticles = 1000;
	int fr = 45;
	boolean bang = false;
	ArrayList bullets = new ArrayList();
	ArrayList particles = new ArrayList();
	float speedy;
	float originx; 
	float originy;
	float explRad = 2.6f;
	float theta = 0;
	float xoff = 0;
		PVector origin;
	PVector grav = new PVector(0,.02f);
	

  public void setup(){
    frameRate(fr);
    target = loadImage("Davidson_logos.jpg");
		size(target.width, target.height);
		// 300/fr divides two ints, so with fr = 45 this gives 6, not 6.67: dots rise 6 pixels per
		// frame.
		speedy = 300/fr;
  }

  public void draw() {
    noStroke();
		fill(0,20);
		rect(0,0,width,height);
		// Walking backwards lets remove(i) drop an item without skipping the one after it.
		for(int i = bullets.size()-1; i >= 0; i--) {
			Bullet bullet = (Bullet)bullets.get(i);
				bullet.update();
				if (bullet.boomtime()){
					bang = true;
					float fpp = random(0,2);
					originx = bullet.xpos;
					originy = bullet.ypos;
					origin = new PVector(bullet.xpos,bullet.ypos);
					bullets.remove(i);
					int type = (int)(random(0,5));
					for (int p = 0; p<numParticles; p++) {
						// Each particle starts at explRad times a noise factor in [0,1) along
						// angle theta, and that offset is also its velocity. theta and xoff are
						// never reset, so each burst starts from a new angle.
						float rx = explRad*cos(theta);
						float ry = explRad*sin(theta);
						float dx = noise(xoff)*rx;
						float dy = noise(xoff)*ry;
						float x = dx+originx;
						float y = dy+originy;
						xoff += .5f;
						theta += .1f;
						PVector acc = new PVector();
						PVector loc = new PVector(x,y,0);
						PVector vel = PVector.sub(loc,origin);
						particles.add(new Particle(acc,vel,loc,type));
					}
				}
			}
		if (bang) {
			explode();
		}
	}

	public void explode(){
		for (int i = particles.size()-1; i >= 0; i--){
			Particle particle = (Particle)particles.get(i);
			particle.add_force(grav);
			particle.run();
				if (particle.dead() == true ){
					particles.remove(i);
				}
			}
	}

	public void mousePressed(){
		if(mouseButton== LEFT) {
			// bullets always launch from a fixed height and burst at the clicked height
			bullets.add(new Bullet(mouseX,550,mouseY));
		}
	}

	class Bullet {
		float xpos;
		float ypos;
		float exypos;

		Bullet(float xpos,float ypos,float exypos) {
			this.xpos=xpos;
			this.ypos=ypos;
			this.exypos=exypos;
		}

		public void update() {
			ypos=ypos-speedy;
			drawagain();
		}

		public boolean boomtime() {
			if (ypos <= exypos) {
				return true;
			}
			else {
				return false;
			}
		}

		public void drawagain(){
			int col = target.get(parseInt(xpos),parseInt(ypos));
			stroke(col);
			fill(col);
			ellipse(xpos,ypos,5,5);
		}
	}

	class Particle{
		PVector loc;
		PVector vel;
		PVector acc;
		float r;
		float timer;
    int t = (int)(random(0,4));
		int rt;

		Particle(PVector acc,PVector vel,PVector loc,int t){
			this.acc = acc;
			this.vel = vel;
			this.loc = loc;
			timer = 50;
		}

		public void run(){
			update();
			render();
		}

		public void update(){
			vel.add(acc);
			loc.add(vel);
			// Clearing acc means the gravity added in explode counts once per step, adding 0.02
			// downward speed per frame.
			acc = new PVector();
			// Starting from 50 and dropping 0.5 per step, a particle is removed after 100 frames.
			timer -= .5f;
		}

		public void render(){
			int col = target.get(parseInt(loc.x),parseInt(loc.y));
			stroke(col);
			point(loc.x,loc.y);
		}

		public void add_force(PVector force){
			acc.add(force);
		}

		public boolean dead(){
			if (timer <= 0.0){
				return true;
			}
			else {
				return false;
			}
		}
	}

	public static void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "Fireworks" });
  }
}
