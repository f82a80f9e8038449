/*
 * A Processing sketch where the player flaps a body with the a and d keys to catch three randomly
 * flapping bugs before a countdown ends. Each frame, draw paints grass and the player, then shows
 * a title screen, a frozen score screen or the live round, depending on mode. mousePressed moves
 * from PRE or AFTER into DURING and resets the score, time and frame count. One guy class serves
 * both player and bugs: each flap pushes along the body's tilt, and move applies damping, gravity
 * and wall bounces.
 */
import java.util.HashSet;
import java.util.Iterator;

import processing.core.PApplet;

// Game dependant on a flying bug

public class greenbug extends PApplet {
	
	float SCREENSIZE;
	guy player;
	HashSet bugs=new HashSet();
	HashSet grasses=new HashSet();
	int mode;
	int PRE=1,DURING=2,AFTER=3;
	
	float grassangle=HALF_PI;
	float grassspeed;

	
	
	// This is the method that gets called once before we enter the main loop
	// This is where you should initialize your program.
	public void setup(){
		 size(500,500);
		 frameRate(45);
		 smooth();
		 SCREENSIZE=width;
		 player=new guy(20f,color(0,255,0,128));
		 textFont(loadFont("ARCENA-48.vlw"));
		 mode=PRE;
		 for (int i=0;i<15;i++){
			 grasses.add(new grass());
		 }
		 grassangle=HALF_PI;
		
	}		
		
	public void addbug(){
		float startX=random(SCREENSIZE);
		bugs.add(new guy(40f,color(random(255),random(255),random(255),200),startX,-10));
	}
	
	class grass{
		float x,len;
		grass(){
			x=random(SCREENSIZE);
			// Blade length runs from half to all of the screen size, so 250 to 500 on the
			// 500-pixel window.
			len=SCREENSIZE/2+random(SCREENSIZE/2);
		}
		
		public void draw(){
			noFill();
			stroke(0,128,0);
			strokeWeight(2);
			// With grassangle at HALF_PI, cos is 0 and sin is 1, so each blade rises straight up
			// from the bottom edge to half its length.
			line(x,SCREENSIZE,x-len*cos(grassangle),SCREENSIZE-len*sin(grassangle)/2);
		}
	}	
	int score;
	
		
	// This method gets called every frame
	public void draw(){	
			background(200,200,255);
			for (Iterator gr=grasses.iterator();gr.hasNext();){
				grass g=(grass)gr.next();
				g.draw();
			}
			player.move();
			player.draw();
			
			if (mode==PRE) {
				
				fill(255,200);
				text("greenbug",SCREENSIZE/5,SCREENSIZE/4);
				text("a and d to flap",SCREENSIZE/5,SCREENSIZE*4/8);
				text("and catch smaller bugs",SCREENSIZE/5,SCREENSIZE*5/8);
				text("click to start",SCREENSIZE/5,SCREENSIZE*7/8);
				
				return;
			}
			
			if (mode==DURING||mode==AFTER) {
				fill(255,200);
				text("score:"+score,SCREENSIZE/5,SCREENSIZE/8);
				text("time:"+time,SCREENSIZE/2,SCREENSIZE/8);
				
				
			}
			
			if (mode==AFTER) {
			
				text("greenbug",SCREENSIZE/5,SCREENSIZE/4);
				text("click to restart",SCREENSIZE/5,SCREENSIZE*7/8);
				return;
			}
			
			frames++;
			if (frames%45==0)
				time--;
			// Once time reaches zero, later frames stop in the AFTER branch, which freezes the
			// bugs and the countdown.
			if (time==0) mode=AFTER;
			// A caught bug is removed after this loop, so its replacement appears on the next
			// frame.
			while (bugs.size()<3){
				addbug();
			}
			for (Iterator it=bugs.iterator();it.hasNext();){	
				guy bug=(guy)it.next();
				// Releasing first resets the wing angle, so the flap guard lets this random flap
				// through.
				if (random(1)<0.03) {bug.releaseleft();bug.flapleft();}
				if (random(1)<0.03) {bug.releaseright();bug.flapright();}
				bug.move();
				if (bug.hit(player)){
					score++;
					// Removing through the iterator avoids a ConcurrentModificationException while
					// looping over the set.
					it.remove();
				}
				bug.draw();
				
			}
			
			
	}
		

	int time=100;// seconds left, one is taken off every 45 frames
	int frames;
	
	public void keyPressed(){
		if (key=='a'||key=='A')
			player.flapleft();
		if (key=='d'||key=='D')
			player.flapright();
		
		
	}
	
	public void mousePressed(){
		if (mode==PRE||mode==AFTER){
			score=0;
			// Rounds started by a click last 60 seconds, not the 100 that time starts with.
			time=60;
			mode=DURING;
			frames=0;
		}
	}
	
	
	public void keyReleased(){
		if (key=='a'||key=='A')
				player.releaseleft();
		if (key=='d'||key=='D')
				player.releaseright();
		
	}
	
	
	
	class guy{
		float diameter;
		float angle=0.3f;
		
		float x=200,y=200;
		
		float angleleft=0;
		float angleright=0;
		float anglespeed=0;
		float radius;
		float scale;
		int fillColor;
		
		
		float xspeed,yspeed;
		
		guy(float divisor,int col){
			this(divisor,col,SCREENSIZE/2,SCREENSIZE/2);
			
		}
		
		float PUSH=5;
		
		guy(float divisor,int col,float x,float y){
			fillColor=col;
			// A larger divisor makes a smaller but stronger body: the player's 20 gives diameter
			// 25 and PUSH 5, while a bug's 40 gives 12.5 and 10.
			diameter=SCREENSIZE/divisor;
			radius=diameter/2;
			PUSH=divisor/4;
			this.x=x;this.y=y;
		
		}
		
		public void push(){
			// At angle 0, sin(-HALF_PI) is -1, giving a straight upward push of PUSH with no
			// sideways part.
			yspeed+=sin(angle-HALF_PI)*PUSH;
			xspeed+=cos(angle-HALF_PI)*PUSH;
		}
		
		public boolean hit(guy g){
			if (sqrt(pow(x-g.x,2)+pow(y-g.y,2))<radius+g.radius) return true;
			return false;
		}
		
		public void flapleft(){
			// A flap sets angleleft to -0.6, so holding the key gives one push until releaseleft
			// resets it to 0.
			if (angleleft>-0.1f){
				push();
				anglespeed=0.3f;
				angleleft=-0.6f;
			}
		}
		
		public void releaseleft(){
			angleleft=0;
		}
		public void flapright(){
			if (angleright<0.1f){ push();
				anglespeed=-0.3f;
				angleright=0.6f;
			}
		}
		
		public void releaseright(){
			angleright=0;
		}
		
		public void move(){
			
			// Because anglespeed is halved before it is added, a flap's 0.3 adds 0.15, 0.075 and
			// so on, about 0.3 radians of tilt in all.
			anglespeed=anglespeed*0.5f;
			xspeed*=0.99f;
			yspeed*=0.99f;
			angle+=anglespeed;
			yspeed+=0.15f;
			x+=xspeed;
			y+=yspeed;
			// Using abs rather than negation keeps the speed pointing inward, even if it already
			// was.
			if (x<radius){
				x=radius;
				xspeed=abs(xspeed);
			}
			if (y<radius){
				y=radius;
				yspeed=abs(yspeed);
			}
			if (x>SCREENSIZE-radius){
				x=SCREENSIZE-radius;
				xspeed=-abs(xspeed);
			}
			if (y>SCREENSIZE-radius){
				y=SCREENSIZE-radius;
				yspeed=-abs(yspeed);
			}
		}
		
		public void draw(){
			pushMatrix();
			fill(fillColor);
			strokeWeight(2);
			stroke(0,0,128);
			translate(x,y);
			ellipse(0,0,diameter,diameter);
			
			
			rotate(angle);
			
			fill(255,128);
			
			// Each wing rotates inside its own push and pop, so its flap angle adds to the body
			// tilt without affecting the other wing.
			pushMatrix();
			rotate(angleleft);
			triangle(-diameter,0,-diameter*0.5f,-diameter*0.5f,0,0);
			popMatrix();
			pushMatrix();
			rotate(angleright);
			
			triangle(diameter,0,diameter*0.5f,-diameter*0.5f,0,0);
			popMatrix();
			
			
			popMatrix();
			
		}
		
		
		
	}
	
	 static public void main(String args[]) {
		    PApplet.main(new String[] { "--bgcolor=#D4D0C8", "greenbug" });
		  }
}
