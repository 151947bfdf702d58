/*
 * Models a business plan as one field per section plus a completeness degree that starts at 0;
 * seven section types are empty inner classes, while Financing and ManagementTeam are separate
 * classes of this package.
 */
package com.zenvevan.global;

/**
 * 商业计划类
 */
public class BusinessPlan {
	
	int degree = 0; //商业计划完整度
	private BusinessModel businessModel;
	private Financing financing;
	private ImplementationPlan implementationPlan;
	private ManagementTeam managementTeam;
	private MarketCompetition marketCompetition;
	private MarketingSales marketingSales;
	private OpportunitiesRisk opportunitiesRisk;
	private ProductService productService;
	private ProjectOverView projectOverView;
	
	class BusinessModel{
		
	}
	
	class ImplementationPlan{
		
	}
	
	class MarketCompetition{
		
	}
	
	class MarketingSales{
		
	}
	
	class OpportunitiesRisk{
		
	}
	
	class ProductService{
		
	}
	
	class ProjectOverView{
		
	}
	

}
